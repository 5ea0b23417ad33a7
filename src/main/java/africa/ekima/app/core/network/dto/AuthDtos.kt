/*
 * Request and response bodies for sign-in, self-registration with phone verification, and public
 * registration options. Response properties with defaults may be missing; properties without one
 * are required, and decoding fails if they are absent.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentLoginRequest(
    val firstName: String,
    val lastName: String,
    val school: String,
    val dob: String,
)

@Serializable
data class LoginRequest(
    val phone: String,
    val password: String,
)

/**
 * refreshToken may be absent; accessToken and user are required.
 */
@Serializable
data class AuthResponseDto(
    val accessToken: String,
    val refreshToken: String? = null,
    val user: UserDto,
)

/**
 * Optional fields left null equal their defaults, so under the module's Json settings they are
 * dropped from the body rather than sent as null.
 */
@Serializable
data class SelfRegistrationRequestDto(
    val role: String,
    val firstName: String,
    val middleName: String? = null,
    val lastName: String,
    val dob: String,
    val gender: String,
    val phone: String,
    val password: String,
    val confirmPassword: String,
    val email: String? = null,
    val guardianName: String? = null,
    val guardianPhone: String? = null,
    val educationLevelId: String,
    val declaredSchoolId: String? = null,
    val declaredSchoolName: String,
    val region: String,
    val district: String? = null,
)

@Serializable
data class PendingSelfRegistrationResponseDto(
    val phone: String,
    val expiresInSeconds: Int,
)

@Serializable
data class VerifyPhoneRequestDto(
    val phone: String,
    val code: String,
)

@Serializable
data class ResendCodeRequestDto(
    val phone: String,
)

/**
 * Named uid here but id in RegistrationOption.
 */
@Serializable
data class PublicRegistrationOptionDto(
    val uid: String,
    val name: String,
)
