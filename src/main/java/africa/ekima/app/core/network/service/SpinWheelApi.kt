/*
 * Records a spin-wheel reward and reads the previous one, using the session the client attaches.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.PrevSpinRewardDto
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SpinWheelApi(private val client: HttpClient) {
    /**
     * The answer is discarded; only an error status surfaces.
     */
    suspend fun submitReward(request: SpinWheelRewardRequestDto) {
        client.post("spin-wheel/rewards") { contentType(ContentType.Application.Json); setBody(request) }
    }

    /**
     * Every field of the answer may be null.
     */
    suspend fun getPrevReward(): PrevSpinRewardDto = client.get("spin-wheel/rewards/previous").body()
}
