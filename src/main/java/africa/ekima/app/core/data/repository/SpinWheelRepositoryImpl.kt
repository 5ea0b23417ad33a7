/*
 * Forwards spin wheel calls to the API through safeApiCall and maps the results to domain types.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.model.PrevSpinReward
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.SpinWheelApi

/**
 * Implementation backed by [SpinWheelApi].
 */
class SpinWheelRepositoryImpl(
    private val spinWheelApi: SpinWheelApi,
) : SpinWheelRepository {

    /**
     * The three values go into one request body, and the response payload is dropped, which leaves
     * only success or failure.
     */
    override suspend fun submitReward(coin: Int?, gem: Int?, other: String?): AppResult<Unit> =
        safeApiCall { spinWheelApi.submitReward(SpinWheelRewardRequestDto(coin, gem, other)) }
            .map { }

    override suspend fun getPrevReward(): AppResult<PrevSpinReward> =
        safeApiCall { spinWheelApi.getPrevReward() }.map { it.toDomain() }
}
