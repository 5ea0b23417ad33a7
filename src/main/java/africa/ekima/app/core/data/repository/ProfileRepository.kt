/*
 * Declares profile operations: uploading an image, which yields the updated User, and listing or
 * submitting change requests for single fields.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.User

interface ProfileRepository {
    suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): AppResult<User>

    suspend fun getChangeRequests(userId: String): AppResult<List<ProfileChangeRequest>>

    /**
     * oldValue is nullable, so a request can target a field with no current value.
     */
    suspend fun submitChangeRequest(
        userId: String,
        field: String,
        oldValue: String?,
        newValue: String,
        reason: String,
    ): AppResult<ProfileChangeRequest>
}
