/*
 * Sends user-profile requests through a Ktor HttpClient. It uploads a profile image as multipart
 * form data, lists a user's change requests, and posts a new change request as JSON. Each call
 * decodes the response with body(), so the DTO types must match the server's JSON.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.dto.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class UserApi(private val client: HttpClient) {
    suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): UserDto =
        client.submitFormWithBinaryData(
            url = "users/$userId/image",
            formData = formData {
                // The form has a single part named image. Its own headers carry the caller's
                // mimeType and fileName, and the Content-Disposition filename marks the part as a
                // file rather than a plain field.
                append(
                    "image",
                    imageBytes,
                    Headers.build {
                        append(HttpHeaders.ContentType, mimeType)
                        append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                    },
                )
            },
        ).body()

    suspend fun getChangeRequests(userId: String): List<ProfileChangeRequestDto> =
        client.get("users/$userId/change-requests").body()

    suspend fun postChangeRequest(request: ProfileChangeRequestPostDto): ProfileChangeRequestDto =
        client.post("change-requests") { contentType(ContentType.Application.Json); setBody(request) }.body()
}
