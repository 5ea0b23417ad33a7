/*
 * Reads a student's details, the signed-in student's summary, and recommended topics.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.SummaryDto
import africa.ekima.app.core.network.dto.TopicDto
import africa.ekima.app.core.network.dto.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

class StudentApi(private val client: HttpClient) {
    /**
     * The given value is sent verbatim as the whole Authorization header, with no scheme added, so
     * the client's plugin adds no session token.
     */
    suspend fun getStudentDetail(uid: String, authorization: String): UserDto =
        client.get("students/$uid") { header(HttpHeaders.Authorization, authorization) }.body()

    suspend fun getSummary(): SummaryDto = client.get("students/me/summary").body()

    suspend fun getRecommendedTopics(studentId: String): List<TopicDto> =
        client.get("students/$studentId/recommended-topics").body()
}
