/*
 * Contract for loading a chapter's questions as a success or failure result.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Question

interface QuestionRepository {
    suspend fun getAll(chapterId: String): AppResult<List<Question>>
}
