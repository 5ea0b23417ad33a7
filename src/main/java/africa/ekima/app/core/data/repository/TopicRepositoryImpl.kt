/*
 * Serves topic lists, topic details and bookmark changes by calling TopicApi inside safeApiCall,
 * which returns an AppResult. Returned topic DTOs are turned into domain Topic objects with the
 * shared ImageUrlResolver.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.TopicApi

/**
 * [TopicRepository] backed by [TopicApi].
 */
class TopicRepositoryImpl(
    private val topicApi: TopicApi,
    private val imageUrlResolver: ImageUrlResolver,
) : TopicRepository {

    /**
     * The nullable subject and name filters go to the API unchanged. Each DTO is converted in the
     * order the API returns it.
     */
    override suspend fun getAll(subject: String?, name: String?): AppResult<List<Topic>> =
        safeApiCall { topicApi.getAll(subject, name) }
            .map { dtos -> dtos.map { it.toDomain(imageUrlResolver) } }

    override suspend fun getDetail(uid: String): AppResult<Topic> =
        safeApiCall { topicApi.getDetail(uid) }
            .map { it.toDomain(imageUrlResolver) }

    /**
     * The API result is returned as is, with no mapping, as in unbookmark.
     */
    override suspend fun bookmark(uid: String): AppResult<Unit> =
        safeApiCall { topicApi.bookmark(uid) }

    override suspend fun unbookmark(uid: String): AppResult<Unit> =
        safeApiCall { topicApi.unbookmark(uid) }
}
