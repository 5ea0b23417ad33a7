/*
 * Lists every school and fetches one stream with its subjects.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.SchoolDto
import africa.ekima.app.core.network.dto.StreamDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class SchoolApi(private val client: HttpClient) {
    suspend fun getAllSchools(): List<SchoolDto> = client.get("schools").body()

    /**
     * Returns a single stream, not a list.
     */
    suspend fun getStreamDetail(streamId: String): StreamDto = client.get("streams/$streamId").body()
}
