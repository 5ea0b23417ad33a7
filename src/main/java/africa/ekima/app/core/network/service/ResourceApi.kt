/*
 * Lists resources page by page and bookmarks or unbookmarks one; the listings return the wrapper
 * with pagination.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ResourceListResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class ResourceApi(private val client: HttpClient) {
    suspend fun getAll(name: String?, type: String?, page: Int, limit: Int): ResourceListResponseDto =
        client.get("resources") {
            // parameter skips null values, so a null name or type leaves that filter out of the
            // query.
            parameter("name", name)
            parameter("type", type)
            parameter("page", page)
            parameter("limit", limit)
        }.body()

    /**
     * Sends no page or limit.
     */
    suspend fun getBookmarks(): ResourceListResponseDto = client.get("resources/bookmarks").body()

    suspend fun bookmark(uid: String) {
        client.post("resources/$uid/bookmark")
    }

    suspend fun unbookmark(uid: String) {
        client.delete("resources/$uid/bookmark")
    }
}
