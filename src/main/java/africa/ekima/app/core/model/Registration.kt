/*
 * Options, the pending-verification answer and the self-registration form as plain values, with no
 * serialization annotations.
 */
package africa.ekima.app.core.model

data class RegistrationOption(
    val id: String,
    val name: String,
)

data class RegistrationPending(
    val phone: String,
    val expiresInSeconds: Int,
)

/**
 * Has the same fields as SelfRegistrationRequestDto except role, which this class does not carry;
 * optional fields default to null.
 */
data class SelfRegistrationRequest(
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
