/*
 * Wraps each BadgeApi call in safeApiCall and maps a successful response into domain values, so
 * callers receive an AppResult rather than raw DTOs.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.BadgeApi

class BadgeRepositoryImpl(
    private val badgeApi: BadgeApi,
    private val imageUrlResolver: ImageUrlResolver,
) : BadgeRepository {

    /**
     * Each DTO is converted with the image URL resolver.
     */
    override suspend fun getAll(userId: String): AppResult<List<Badge>> =
        safeApiCall { badgeApi.getAll(userId) }
            .map { dtos -> dtos.map { it.toDomain(imageUrlResolver) } }

    /**
     * The empty map discards the response body, leaving only success or failure.
     */
    override suspend fun accept(badgeUid: String): AppResult<Unit> =
        safeApiCall { badgeApi.accept(badgeUid) }
            .map { }
}
