package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.ChapterApi

class ChapterRepositoryImpl(
    private val chapterApi: ChapterApi,
    private val imageUrlResolver: ImageUrlResolver,
) : ChapterRepository {

    override suspend fun getPopular(limit: Int): AppResult<List<Chapter>> =
        safeApiCall { chapterApi.getPopular(limit) }.map { list -> list.map { it.toDomain(imageUrlResolver) } }

    override suspend fun getAll(topicId: String): AppResult<List<Chapter>> =
        safeApiCall { chapterApi.getAll(topicId) }.map { list -> list.map { it.toDomain(imageUrlResolver) } }

    override suspend fun getBySchool(schoolId: String): AppResult<List<Chapter>> =
        safeApiCall { chapterApi.getBySchool(schoolId) }.map { list -> list.map { it.toDomain(imageUrlResolver) } }

    /**
     * The empty map lambda drops whatever markRead returns, so callers get only Unit in the
     * result.
     */
    override suspend fun markRead(uid: String): AppResult<Unit> =
        safeApiCall { chapterApi.markRead(uid) }.map { }

    /**
     * The limit is passed straight to the API, with no bound applied here.
     */
    override suspend fun getResources(chapterId: String, limit: Int): AppResult<List<Resource>> =
        safeApiCall { chapterApi.getResources(chapterId, limit) }
            .map { it.map { dto -> dto.toDomain(imageUrlResolver) } }
}
