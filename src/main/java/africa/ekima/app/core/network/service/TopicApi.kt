/*
 * Wraps the topic endpoints of a Ktor HttpClient. It lists topics with optional filters, fetches
 * one topic by uid, and adds or removes a bookmark with POST and DELETE on the same path.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.TopicDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class TopicApi(private val client: HttpClient) {
    suspend fun getAll(subject: String?, name: String?): List<TopicDto> =
        client.get("topics") {
            // A null filter value is left off the query string, so getAll(null, null) sends a bare
            // topics request.
            parameter("subject", subject)
            parameter("name", name)
        }.body()

    suspend fun getDetail(uid: String): TopicDto = client.get("topics/$uid").body()

    suspend fun bookmark(uid: String) {
        client.post("topics/$uid/bookmark")
    }

    suspend fun unbookmark(uid: String) {
        client.delete("topics/$uid/bookmark")
    }
}
