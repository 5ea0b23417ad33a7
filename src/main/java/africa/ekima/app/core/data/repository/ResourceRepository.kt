/*
 * Declares the resource operations callers depend on: a filtered, paged listing plus reading,
 * adding and removing bookmarks, each result wrapped in an AppResult.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.PagedResult
import africa.ekima.app.core.model.Resource

interface ResourceRepository {
    /**
     * With no arguments this asks for page 1 of 20 items, without name or type filters.
     */
    suspend fun getAll(
        name: String? = null,
        type: String? = null,
        page: Int = 1,
        limit: Int = 20
    ): AppResult<PagedResult<Resource>>
    suspend fun getBookmarks(): AppResult<List<Resource>>
    suspend fun bookmark(uid: String): AppResult<Unit>
    suspend fun unbookmark(uid: String): AppResult<Unit>
}
