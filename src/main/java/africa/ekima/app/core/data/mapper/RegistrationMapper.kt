/*
 * Maps public registration options and pending-registration responses from the server into domain
 * types. It also turns a self-registration form into the request DTO that is sent to the server.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.RegistrationPending
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.SelfRegistrationRequestDto

/**
 * The server's uid becomes the option's id.
 */
fun PublicRegistrationOptionDto.toDomain(): RegistrationOption = RegistrationOption(
    id = uid,
    name = name,
)

fun PendingSelfRegistrationResponseDto.toDomain(): RegistrationPending = RegistrationPending(
    phone = phone,
    expiresInSeconds = expiresInSeconds,
)

/**
 * The first argument is always "Student". Text fields are trimmed, and optional ones that are
 * blank after trimming become null, so a middle name of "  " is sent as absent and not as an empty
 * string. Passwords, dob, gender, region and the ids pass through untouched.
 */
fun SelfRegistrationRequest.toDto(): SelfRegistrationRequestDto = SelfRegistrationRequestDto(
    "Student",
    firstName = firstName.trim(),
    middleName = middleName?.trim()?.ifBlank { null },
    lastName = lastName.trim(),
    dob = dob,
    gender = gender,
    phone = phone.trim(),
    password = password,
    confirmPassword = confirmPassword,
    email = email?.trim()?.ifBlank { null },
    guardianName = guardianName?.trim()?.ifBlank { null },
    guardianPhone = guardianPhone?.trim()?.ifBlank { null },
    educationLevelId = educationLevelId,
    declaredSchoolId = declaredSchoolId,
    declaredSchoolName = declaredSchoolName.trim(),
    region = region,
    district = district?.trim()?.ifBlank { null },
)
