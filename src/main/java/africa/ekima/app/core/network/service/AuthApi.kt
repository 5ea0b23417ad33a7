/*
 * Calls the sign-in, self-registration and public registration-option endpoints. Each method sends
 * one request through the shared client and returns the decoded body. A non-2xx status throws,
 * because the client expects success. POST bodies are marked as JSON and encoded by
 * ContentNegotiation with the module's Json.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.AuthResponseDto
import africa.ekima.app.core.network.dto.LoginRequest
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.ResendCodeRequestDto
import africa.ekima.app.core.network.dto.SelfRegistrationRequestDto
import africa.ekima.app.core.network.dto.StudentLoginRequest
import africa.ekima.app.core.network.dto.VerifyPhoneRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class AuthApi(private val client: HttpClient) {
    /**
     * Adds no token itself; the client attaches the session token if one exists, and the returned
     * accessToken is not stored here.
     */
    suspend fun loginStudent(request: StudentLoginRequest): AuthResponseDto =
        client.post("auth/student/login") { contentType(ContentType.Application.Json); setBody(request) }.body()

    suspend fun login(request: LoginRequest): AuthResponseDto =
        client.post("auth/login") { contentType(ContentType.Application.Json); setBody(request) }.body()

    /**
     * The answer holds a phone and an expiry but no token, so no session exists after this call
     * alone.
     */
    suspend fun register(request: SelfRegistrationRequestDto): PendingSelfRegistrationResponseDto =
        client.post("auth/register") { contentType(ContentType.Application.Json); setBody(request) }.body()

    /**
     * The response body is never read; success means only that the client's status check threw
     * nothing.
     */
    suspend fun verifyPhone(request: VerifyPhoneRequestDto) {
        client.post("auth/register/verify") { contentType(ContentType.Application.Json); setBody(request) }
    }

    /**
     * Returns the same pending shape as register, e.g. with a fresh expiresInSeconds.
     */
    suspend fun resendCode(request: ResendCodeRequestDto): PendingSelfRegistrationResponseDto =
        client.post("auth/register/resend") { contentType(ContentType.Application.Json); setBody(request) }.body()

    /**
     * Each option endpoint returns its full list with no paging or filter; districts, for example,
     * are not narrowed by region here.
     */
    suspend fun getRegistrationEducationLevels(): List<PublicRegistrationOptionDto> =
        client.get("public/registration/education-levels").body()

    suspend fun getRegistrationSchools(): List<PublicRegistrationOptionDto> =
        client.get("public/registration/schools").body()

    suspend fun getRegistrationRegions(): List<PublicRegistrationOptionDto> =
        client.get("public/registration/regions").body()

    suspend fun getRegistrationDistricts(): List<PublicRegistrationOptionDto> =
        client.get("public/registration/districts").body()
}
