/*
 * Reads a user's badges and accepts one, keyed by the ids in the path.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.BadgeDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post

class BadgeApi(private val client: HttpClient) {
    suspend fun getAll(userId: String): List<BadgeDto> = client.get("users/$userId/badges").body()

    /**
     * Sends an empty POST; the answer is discarded, and an error status still throws.
     */
    suspend fun accept(badgeUid: String) {
        client.post("badges/$badgeUid/accept")
    }
}
