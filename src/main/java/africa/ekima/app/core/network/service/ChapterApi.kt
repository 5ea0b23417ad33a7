/*
 * Chapter reads plus marking a chapter as read; lists come back decoded, and writes discard the
 * response.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.ResourceDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class ChapterApi(private val client: HttpClient) {
    /**
     * limit is sent as a query parameter.
     */
    suspend fun getPopular(limit: Int): List<ChapterDto> =
        client.get("chapters/popular") { parameter("limit", limit) }.body()

    /**
     * The topic id is sent as the topic query parameter.
     */
    suspend fun getAll(topicId: String): List<ChapterDto> =
        client.get("chapters") { parameter("topic", topicId) }.body()

    suspend fun getBySchool(schoolId: String): List<ChapterDto> = client.get("schools/$schoolId/chapters").body()

    /**
     * Empty POST; only an error status surfaces.
     */
    suspend fun markRead(uid: String) {
        client.post("chapters/$uid/read")
    }

    suspend fun getResources(chapterId: String, limit: Int): List<ResourceDto> =
        client.get("chapters/$chapterId/resources") { parameter("limit", limit) }.body()
}
