/*
 * Reads and updates a chapter's progress and lists a user's recent topics; each call returns the
 * server's decoded answer.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.RecentTopicDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class ProgressApi(private val client: HttpClient) {
    suspend fun getChapterProgress(chapterId: String): ProgressDto = client.get("progress/chapters/$chapterId").body()

    /**
     * Sends only the non-null parts of the patch and returns the progress the server now reports,
     * overall included.
     */
    suspend fun updateChapterProgress(chapterId: String, patch: ChapterProgressPatchDto): ProgressDto =
        client.patch("progress/chapters/$chapterId") { contentType(ContentType.Application.Json); setBody(patch) }.body()

    /**
     * The user id goes in the path, not the session.
     */
    suspend fun getRecentTopics(userId: String): List<RecentTopicDto> =
        client.get("users/$userId/recent-topics").body()
}
