/*
 * Converts badge and previous-spin-reward DTOs into domain models. Badge images go through the
 * given ImageUrlResolver, and reward fields are copied unchanged.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.model.PrevSpinReward
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.BadgeDto
import africa.ekima.app.core.network.dto.PrevSpinRewardDto

/**
 * A missing status becomes an empty value through orEmpty, so Badge never receives null there.
 */
fun BadgeDto.toDomain(
    imageUrlResolver: ImageUrlResolver,
): Badge = Badge(
    uid = uid,
    name = name,
    description = description,
    imageUrl = imageUrlResolver.resolve(image),
    status = status.orEmpty(),
)

fun PrevSpinRewardDto.toDomain(): PrevSpinReward = PrevSpinReward(
    reward = reward,
    createdAt = createdAt,
)
