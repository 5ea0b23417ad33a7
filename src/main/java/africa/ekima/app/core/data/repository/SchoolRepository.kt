/*
 * Declares school lookups: listing all schools and fetching one stream's detail by its id, both
 * wrapped in AppResult.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.School
import africa.ekima.app.core.model.Stream

interface SchoolRepository {
    suspend fun getAllSchools(): AppResult<List<School>>
    suspend fun getStreamDetail(streamId: String): AppResult<Stream>
}
