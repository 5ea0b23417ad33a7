/*
 * Badge and previous spin-reward values; Badge.status is required here, though BadgeDto leaves it
 * optional.
 */
package africa.ekima.app.core.model

data class Badge(
    val uid: String,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val status: String,
)

data class PrevSpinReward(
    val reward: String?,
    val createdAt: String?,
)
