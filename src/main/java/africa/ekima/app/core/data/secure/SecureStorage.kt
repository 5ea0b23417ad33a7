/*
 * Suspending contract to store, read and clear string values by key.
 */
package africa.ekima.app.core.data.secure

interface SecureStorage {
    suspend fun putString(
        key: String,
        value: String?,
    )

    suspend fun getString(key: String): String?

    suspend fun clear()
}
