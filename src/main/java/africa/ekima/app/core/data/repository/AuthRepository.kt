/*
 * Defines the authentication and self-registration operations, each returning an AppResult. Login
 * has two paths: one for school students by name, school and date of birth, and one for
 * independent users by phone and password. Registration also exposes lookups for the option lists.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.RegistrationPending
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.model.User

interface AuthRepository {
    /**
     * School students sign in with no password, using first name, last name, school and date of
     * birth as strings.
     */
    suspend fun loginStudent(
        firstName: String,
        lastName: String,
        school: String,
        dob: String,
    ): AppResult<User>
    suspend fun loginIndependent(phone: String, password: String): AppResult<User>
    /**
     * Registration and resend both yield a RegistrationPending. Verification takes the phone and a
     * code and returns only success or failure.
     */
    suspend fun registerIndependentStudent(request: SelfRegistrationRequest): AppResult<RegistrationPending>
    suspend fun verifyRegistrationPhone(phone: String, code: String): AppResult<Unit>
    suspend fun resendRegistrationCode(phone: String): AppResult<RegistrationPending>
    suspend fun getRegistrationEducationLevels(): AppResult<List<RegistrationOption>>
    suspend fun getRegistrationSchools(): AppResult<List<RegistrationOption>>
    suspend fun getRegistrationRegions(): AppResult<List<RegistrationOption>>
    suspend fun getRegistrationDistricts(): AppResult<List<RegistrationOption>>
    /**
     * Logout returns no AppResult, so callers get no failure back from it.
     */
    suspend fun logout()
}
