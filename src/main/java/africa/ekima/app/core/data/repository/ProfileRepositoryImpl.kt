/*
 * Wraps each UserApi call in safeApiCall and converts the resulting AppResult to domain models
 * before returning it. An image upload also pushes the returned user to AuthSessionManager, but
 * only when the call succeeds. A change request is built into a post DTO from the method's
 * arguments.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.data.mapper.toDomainOrNull
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.service.UserApi

/**
 * Implements ProfileRepository on top of UserApi; imageUrlResolver is used here only when mapping
 * the uploaded user.
 */
class ProfileRepositoryImpl(
    private val userApi: UserApi,
    private val imageUrlResolver: ImageUrlResolver,
    private val authSessionManager: AuthSessionManager,
) : ProfileRepository {
    override suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): AppResult<User> =
        safeApiCall { userApi.uploadProfileImage(userId, imageBytes, fileName, mimeType) }
            .also { result -> if (result is AppResult.Success) authSessionManager.updateUser(result.data) }
            .map { it.toDomain(imageUrlResolver) }

    override suspend fun getChangeRequests(userId: String): AppResult<List<ProfileChangeRequest>> =
        safeApiCall { userApi.getChangeRequests(userId) }.map { it.toDomain() }

    override suspend fun submitChangeRequest(
        userId: String,
        field: String,
        oldValue: String?,
        newValue: String,
        reason: String,
    ): AppResult<ProfileChangeRequest> =
        when (
            val result = safeApiCall {
                // The field argument is sent as the DTO's type property, and oldValue may be null.
                userApi.postChangeRequest(
                    ProfileChangeRequestPostDto(
                        type = field,
                        oldValue = oldValue,
                        newValue = newValue,
                        reason = reason,
                        userId = userId,
                    ),
                )
            }
        ) {
            is AppResult.Failure -> result
            // A response that cannot be mapped (no uid) is reported as a failure
            is AppResult.Success -> result.data.toDomainOrNull()?.let { AppResult.Success(it) }
                ?: AppResult.Failure(AppError.Unknown(IllegalStateException("Change request response had no uid")))
        }
}
