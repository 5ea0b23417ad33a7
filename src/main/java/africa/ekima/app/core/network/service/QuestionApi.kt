/*
 * Lists a chapter's questions, with each type still a raw string.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.QuestionDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class QuestionApi(private val client: HttpClient) {
    suspend fun getAll(chapterId: String): List<QuestionDto> = client.get("chapters/$chapterId/questions").body()
}
