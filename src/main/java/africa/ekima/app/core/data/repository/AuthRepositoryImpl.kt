/*
 * Logs students in and drives self-registration through the auth and student APIs, turning network
 * results into domain results. Both login paths follow one sequence. They call the auth endpoint
 * and reject accounts that fail the role check, and for phone login the registration-source check
 * too. Then they warm the session manager with the access token, fetch the student profile using
 * that token, and only then save the full session. The registration and option-list methods each
 * run a single call through safeApiCall and map the DTO to a domain type.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.data.mapper.toDto
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.RegistrationPending
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.dto.LoginRequest
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.ResendCodeRequestDto
import africa.ekima.app.core.network.dto.StudentLoginRequest
import africa.ekima.app.core.network.dto.VerifyPhoneRequestDto
import africa.ekima.app.core.network.service.AuthApi
import africa.ekima.app.core.network.service.StudentApi

class AuthRepositoryImpl(
    private val authApi: AuthApi,
    private val studentApi: StudentApi,
    private val authSessionManager: AuthSessionManager,
    private val imageUrlResolver: ImageUrlResolver
) : AuthRepository {

    override suspend fun loginStudent(
        firstName: String,
        lastName: String,
        school: String,
        dob: String
    ): AppResult<User> {
        // On failure the auth error is returned unchanged and the method stops; on success the
        // response is unwrapped for the checks below.
        val authResponse = when (
            val authResult = safeApiCall {
                authApi.loginStudent(
                    StudentLoginRequest(
                        firstName.trim(),
                        lastName.trim(),
                        school,
                        dob
                    )
                )
            }
        ) {
            is AppResult.Success -> authResult.data
            is AppResult.Failure -> return authResult
        }

        // The role comparison ignores case, so "Student" passes. Any other role fails before a
        // token is warmed or saved, leaving the session manager untouched.
        if (!authResponse.user.role.equals("student", ignoreCase = true)) {
            return AppResult.Failure(AppError.RoleMismatch)
        }

        // The token is warmed before the profile call, but the session is saved only after that
        // call succeeds. If the profile fetch fails, the warmed token is all the session manager
        // has received.
        authSessionManager.warmAccessToken(authResponse.accessToken)

        return when (val profileResult = safeApiCall {
            studentApi.getStudentDetail(
                authResponse.user.uid,
                "Bearer ${authResponse.accessToken}"
            )
        }) {
            is AppResult.Success -> {
                // The raw profile DTO is what gets stored in the session. The caller instead
                // receives the domain User, whose image URLs go through the resolver.
                authSessionManager.saveSession(authResponse.accessToken, authResponse.refreshToken, profileResult.data)
                AppResult.Success(profileResult.data.toDomain(imageUrlResolver))
            }
            is AppResult.Failure -> profileResult
        }
    }

    override suspend fun loginIndependent(phone: String, password: String): AppResult<User> {
        val authResponse = when (
            val authResult = safeApiCall {
                authApi.login(
                    LoginRequest(
                        phone.trim(),
                        password
                    )
                )
            }
        ) {
            is AppResult.Success -> authResult.data
            is AppResult.Failure -> return authResult
        }

        // The same case-insensitive role gate as in student login.
        if (!authResponse.user.role.equals("student", ignoreCase = true)) {
            return AppResult.Failure(AppError.RoleMismatch)
        }

        // Accounts whose registration source is not "SELF" in any letter case get
        // AccountTypeMismatch, even though their credentials were accepted.
        if (!authResponse.user.registrationSource.equals("SELF", ignoreCase = true)) {
            return AppResult.Failure(AppError.AccountTypeMismatch)
        }

        authSessionManager.warmAccessToken(authResponse.accessToken)

        // The profile fetch, save and mapping mirror loginStudent step for step.
        return when (val profileResult = safeApiCall {
            studentApi.getStudentDetail(
                authResponse.user.uid,
                "Bearer ${authResponse.accessToken}"
            )
        }) {
            is AppResult.Success -> {
                authSessionManager.saveSession(authResponse.accessToken, authResponse.refreshToken, profileResult.data)
                AppResult.Success(profileResult.data.toDomain(imageUrlResolver))
            }
            is AppResult.Failure -> profileResult
        }
    }

    override suspend fun registerIndependentStudent(request: SelfRegistrationRequest): AppResult<RegistrationPending> =
        safeApiCall {
            authApi.register(request.toDto())
        }.map(PendingSelfRegistrationResponseDto::toDomain)

    /**
     * The empty map discards the response body, so callers learn only whether verification
     * succeeded or why it failed.
     */
    override suspend fun verifyRegistrationPhone(phone: String, code: String): AppResult<Unit> =
        safeApiCall {
            authApi.verifyPhone(
                VerifyPhoneRequestDto(
                    phone.trim(),
                    code
                )
            )
        }.map { }

    /**
     * Resending yields a new RegistrationPending, mapped exactly as in registration.
     */
    override suspend fun resendRegistrationCode(phone: String): AppResult<RegistrationPending> =
        safeApiCall {
            authApi.resendCode(
                ResendCodeRequestDto(phone.trim())
            )
        }.map(PendingSelfRegistrationResponseDto::toDomain)

    /**
     * Each DTO in the list is mapped one by one; an empty list from the server stays an empty
     * Success.
     */
    override suspend fun getRegistrationEducationLevels(): AppResult<List<RegistrationOption>> =
        safeApiCall {
            authApi.getRegistrationEducationLevels()
        }.map { options -> options.map(PublicRegistrationOptionDto::toDomain) }

    override suspend fun getRegistrationSchools(): AppResult<List<RegistrationOption>> =
        safeApiCall {
            authApi.getRegistrationSchools()
        }.map { options -> options.map(PublicRegistrationOptionDto::toDomain) }

    override suspend fun getRegistrationRegions(): AppResult<List<RegistrationOption>> =
        safeApiCall {
            authApi.getRegistrationRegions()
        }.map { options -> options.map(PublicRegistrationOptionDto::toDomain) }

    override suspend fun getRegistrationDistricts(): AppResult<List<RegistrationOption>> =
        safeApiCall {
            authApi.getRegistrationDistricts()
        }.map { options -> options.map(PublicRegistrationOptionDto::toDomain) }

    /**
     * No API call is made here; clearing state is left to the session manager.
     */
    override suspend fun logout() {
        authSessionManager.logout()
    }
}
