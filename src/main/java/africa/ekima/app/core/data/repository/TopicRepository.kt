/*
 * Declares topic data operations returning AppResult; getAll's filters default to null, and
 * getDetail may succeed with a null Topic.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Topic

interface TopicRepository {
    suspend fun getAll(subject: String? = null, name: String? = null): AppResult<List<Topic>>
    suspend fun getDetail(uid: String): AppResult<Topic?>
    suspend fun bookmark(uid: String): AppResult<Unit>
    suspend fun unbookmark(uid: String): AppResult<Unit>
}
