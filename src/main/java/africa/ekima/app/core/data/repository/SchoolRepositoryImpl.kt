/*
 * Serves the school list and stream details from the remote API and maps each response to domain
 * models, with image URLs resolved. The school list is fetched once and then served from memory;
 * stream details are fetched on every call.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.School
import africa.ekima.app.core.model.Stream
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.SchoolApi

/**
 * Implementation backed by [SchoolApi] and in-memory caching.
 */
class SchoolRepositoryImpl(
    private val schoolApi: SchoolApi,
    private val imageUrlResolver: ImageUrlResolver,
) : SchoolRepository {

    @Volatile
    private var cachedSchools: List<School>? = null

    override suspend fun getAllSchools(): AppResult<List<School>> {
        cachedSchools?.let { return AppResult.Success(it) }
        val result = safeApiCall { schoolApi.getAllSchools() }.map { schools ->
            schools.map { it.toDomain(imageUrlResolver) }
        }
        // Only a Success is cached, so after a failure the next call goes back to the network.
        if (result is AppResult.Success) cachedSchools = result.data
        return result
    }

    override suspend fun getStreamDetail(streamId: String): AppResult<Stream> =
        safeApiCall { schoolApi.getStreamDetail(streamId) }.map { it.toDomain(imageUrlResolver) }
}
