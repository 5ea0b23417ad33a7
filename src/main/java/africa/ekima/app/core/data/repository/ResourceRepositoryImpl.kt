/*
 * Implements the resource repository over a network API. Each call runs inside safeApiCall. On
 * success, the list responses are mapped to domain Resources using the image URL resolver.
 * Failures are returned unchanged, so callers see the same error shape from every method.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.PagedResult
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.ResourceApi

class ResourceRepositoryImpl(
    private val resourceApi: ResourceApi,
    private val imageUrlResolver: ImageUrlResolver
) : ResourceRepository {

    override suspend fun getAll(
        name: String?,
        type: String?,
        page: Int,
        limit: Int
    ): AppResult<PagedResult<Resource>> {
        // Worked case: a request for page 2 with limit 20 gets a response that lacks every
        // pagination field and holds 5 items. The result is page 2, limit 20, totalItems 5,
        // totalPages 1, and hasNext and hasPrevious both false.
        return when (val result = safeApiCall {
            resourceApi.getAll(name, type, page, limit)
        }) {
            is AppResult.Success -> {
                // Missing pagination fields fall back to the request values or single-page defaults
                val domainPage = PagedResult(
                    items = result.data.data.map { it.toDomain(imageUrlResolver) },
                    page = result.data.pagination.page ?: page,
                    limit = result.data.pagination.limit ?: limit,
                    totalItems = result.data.pagination.total ?: result.data.data.size,
                    totalPages = result.data.pagination.totalPages ?: 1,
                    hasNext = result.data.pagination.hasNext ?: false,
                    hasPrevious = result.data.pagination.hasPrevious ?: false
                )
                AppResult.Success(domainPage)
            }

            is AppResult.Failure -> result
        }
    }

    /**
     * Bookmarks are not paged: only the inner data list is mapped, and the rest of the response
     * body is discarded.
     */
    override suspend fun getBookmarks(): AppResult<List<Resource>> {
        return when (val result = safeApiCall {
            resourceApi.getBookmarks()
        }) {
            is AppResult.Success -> AppResult.Success(
                result.data.data.map { it.toDomain(imageUrlResolver) }
            )

            is AppResult.Failure -> result
        }
    }

    /**
     * The safeApiCall result is returned directly, because there is no response body to map.
     */
    override suspend fun bookmark(uid: String): AppResult<Unit> {
        return safeApiCall {
            resourceApi.bookmark(uid)
        }
    }

    /**
     * Mirrors bookmark and is wrapped the same way, so a failed removal surfaces as an AppResult
     * Failure.
     */
    override suspend fun unbookmark(uid: String): AppResult<Unit> {
        return safeApiCall {
            resourceApi.unbookmark(uid)
        }
    }
}
