/*
 * Declares suspending progress operations, each returning an AppResult.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.model.RecentTopic

interface ProgressRepository {
    suspend fun getChapterProgress(chapterId: String): AppResult<Progress>
    /**
     * Every progress count defaults to null, so callers can name only the ones they want to pass.
     */
    suspend fun updateChapterProgress(
        chapterId: String,
        notes: Int? = null,
        video: Int? = null,
        quiz: Int? = null,
        game: Int? = null,
        experiment: Int? = null,
    ): AppResult<Progress>

    suspend fun getRecentTopics(userId: String): AppResult<List<RecentTopic>>
}
