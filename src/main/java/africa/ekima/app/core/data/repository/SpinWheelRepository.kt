/*
 * Declares spin wheel operations: sending a won reward, where each reward kind defaults to null,
 * and reading the previous reward.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.PrevSpinReward

/**
 * Domain-facing spin wheel operations.
 */
interface SpinWheelRepository {
    suspend fun submitReward(coin: Int? = null, gem: Int? = null, other: String? = null): AppResult<Unit>
    suspend fun getPrevReward(): AppResult<PrevSpinReward>
}
