/*
 * Wire formats for badges, spin-wheel rewards and the student summary; a SummaryDto with no keys
 * decodes to all zeros.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class BadgeDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val status: String? = null,
)

@Serializable
data class PrevSpinRewardDto(
    val reward: String? = null,
    val createdAt: String? = null,
)

/**
 * These fields have no defaults, so a null one is written as an explicit JSON null rather than
 * left out.
 */
@Serializable
data class SpinWheelRewardRequestDto(
    val coin: Int?,
    val gem: Int?,
    val other: String?,
)

@Serializable
data class SummaryDto(
    val gems: Int = 0,
    val coins: Int = 0,
    val timeSpent: Int = 0,
    val badges: Int = 0,
    val avgQuiz: Double = 0.0,
    val streaks: Int = 0,
    val topicCovered: Int = 0,
)
