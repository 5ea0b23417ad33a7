/*
 * Declares suspend operations for reading chapters by popularity, topic or school, marking one
 * read and listing its resources, each returning an AppResult.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Resource

interface ChapterRepository {
    suspend fun getPopular(limit: Int = 10): AppResult<List<Chapter>>
    suspend fun getAll(topicId: String): AppResult<List<Chapter>>
    suspend fun getBySchool(schoolId: String): AppResult<List<Chapter>>
    suspend fun markRead(uid: String): AppResult<Unit>
    /**
     * Unless given, limit is 50 here and 10 in getPopular.
     */
    suspend fun getResources(chapterId: String, limit: Int = 50): AppResult<List<Resource>>
}
