/*
 * Declares badge loading for a user and acceptance of one badge by its uid.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Badge

interface BadgeRepository {
    suspend fun getAll(userId: String): AppResult<List<Badge>>
    suspend fun accept(badgeUid: String): AppResult<Unit>
}
