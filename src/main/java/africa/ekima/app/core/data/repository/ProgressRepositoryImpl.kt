/*
 * Wraps each progress endpoint call in safeApiCall and turns a successful response into domain
 * models, handing any failure back to the caller unchanged. The three methods share only the
 * injected API client and URL resolver. They hold no state of their own and need no particular
 * call order. Only the recent-topics mapping uses the resolver.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.model.RecentTopic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.ProgressApi

class ProgressRepositoryImpl(
    private val progressApi: ProgressApi,
    private val imageUrlResolver: ImageUrlResolver,
) : ProgressRepository {
    override suspend fun getChapterProgress(chapterId: String): AppResult<Progress> =
        when (val r = safeApiCall { progressApi.getChapterProgress(chapterId) }) {
            is AppResult.Success -> AppResult.Success(r.data.toDomain())
            is AppResult.Failure -> r
        }

    /**
     * Each of the five counts is copied into the patch body as given, nulls included. The result
     * is mapped from the progress the server sends back, not from the values sent.
     */
    override suspend fun updateChapterProgress(
        chapterId: String,
        notes: Int?,
        video: Int?,
        quiz: Int?,
        game: Int?,
        experiment: Int?,
    ): AppResult<Progress> =
        when (
            val r = safeApiCall {
                progressApi.updateChapterProgress(
                    chapterId,
                    ChapterProgressPatchDto(
                        notes = notes,
                        video = video,
                        quiz = quiz,
                        game = game,
                        experiment = experiment,
                    ),
                )
            }
        ) {
            is AppResult.Success -> AppResult.Success(r.data.toDomain())
            is AppResult.Failure -> r
        }

    /**
     * Each topic is mapped with the resolver, and the list keeps the response's order and length,
     * so an empty response gives an empty success.
     */
    override suspend fun getRecentTopics(userId: String): AppResult<List<RecentTopic>> =
        when (val r = safeApiCall { progressApi.getRecentTopics(userId) }) {
            is AppResult.Success -> AppResult.Success(r.data.map { it.toDomain(imageUrlResolver) })
            is AppResult.Failure -> r
        }
}
