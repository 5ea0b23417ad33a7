/*
 * Fetches a chapter's questions through safeApiCall and maps each one to the domain model with the
 * URL resolver, returning any failure unchanged.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.Question
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.QuestionApi

class QuestionRepositoryImpl(
    private val questionApi: QuestionApi,
    private val imageUrlResolver: ImageUrlResolver,
) : QuestionRepository {
    /**
     * Mapping keeps the response's order and count, so an empty list still yields a success, not a
     * failure.
     */
    override suspend fun getAll(chapterId: String): AppResult<List<Question>> =
        when (val r = safeApiCall { questionApi.getAll(chapterId) }) {
            is AppResult.Success -> AppResult.Success(r.data.map { it.toDomain(imageUrlResolver) })
            is AppResult.Failure -> r
        }
}
