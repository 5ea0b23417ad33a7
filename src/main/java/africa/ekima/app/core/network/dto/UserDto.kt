/*
 * Wire formats for the signed-in user and for profile change requests, with one type for reading
 * requests back and another for posting them.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Only uid, firstName, lastName and role are required; counters default to 0 and everything else
 * to null, so a sparse user object still decodes.
 */
@Serializable
data class UserDto(
    val uid: String,
    val firstName: String,
    val middleName: String? = null,
    val lastName: String,
    val gender: String? = null,
    val dob: String? = null,
    val image: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val role: String,
    val status: String? = null,
    val schoolId: String? = null,
    val schoolName: String? = null,
    val streamId: String? = null,
    val level: String? = null,
    val educationLevel: EducationLevelDto? = null,
    val guardianName: String? = null,
    val guardianPhone: String? = null,
    val gems: Int = 0,
    val coins: Int = 0,
    val streaks: Int = 0,
    val points: Int = 0,
    val timeSpent: Int = 0,
    val avgQuiz: Double = 0.0,
    val topicCovered: Int = 0,
    val badges: Int = 0,
    val registrationSource: String? = null,
    val accountManagementType: String? = null,
    val accessPlan: String? = null,
    val subscriptionExpiresAt: String? = null,
)

/**
 * name is required even when uid is missing.
 */
@Serializable
data class EducationLevelDto(
    val uid: String? = null,
    val name: String,
)

@Serializable
data class ProfileChangeRequestDto(
    val uid: String? = null,
    val field: String,
    val oldValue: String? = null,
    val newValue: String,
    val reason: String? = null,
    val status: String? = null,
    val reviewerNote: String? = null,
    val createdAt: String? = null,
)

/**
 * Uses type where ProfileChangeRequestDto uses field; oldValue has no default, so a null is sent
 * as an explicit JSON null, while reason and userId are required.
 */
@Serializable
data class ProfileChangeRequestPostDto(
    val type: String,
    val oldValue: String?,
    val newValue: String,
    val reason: String,
    val userId: String,
)
