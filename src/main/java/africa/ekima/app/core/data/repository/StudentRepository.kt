/*
 * Declares student operations: reading a summary and listing recommended topics for a given
 * student id, each returned as an AppResult.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.model.Topic

/**
 * Domain-facing student operations.
 */
interface StudentRepository {
    suspend fun getSummary(): AppResult<Summary>
    suspend fun getRecommendedTopics(studentId: String): AppResult<List<Topic>>
}
