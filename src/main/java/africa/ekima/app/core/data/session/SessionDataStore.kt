/*
 * Keeps a login session in SecureStorage under three fixed keys: the access token, an optional
 * refresh token and the user as JSON. saveSession writes all three, clear writes null to each, and
 * updateCachedUser rewrites only the user entry. restoredSession reads the entries back and
 * rebuilds a RestoredSession from them.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.data.secure.SecureStorage
import africa.ekima.app.core.network.dto.UserDto
import kotlinx.serialization.json.Json

class SessionDataStore(
    private val secureStorage: SecureStorage,
    private val json: Json,
) {
    suspend fun saveSession(accessToken: String, refreshToken: String?, user: UserDto) {
        secureStorage.putString(KEY_ACCESS_TOKEN, accessToken)
        // A null refresh token is passed straight to putString, the same call clear uses for
        // removal.
        secureStorage.putString(KEY_REFRESH_TOKEN, refreshToken)
        secureStorage.putString(KEY_USER, json.encodeToString(UserDto.serializer(), user))
    }

    suspend fun clear() {
        secureStorage.putString(KEY_ACCESS_TOKEN, null)
        secureStorage.putString(KEY_REFRESH_TOKEN, null)
        secureStorage.putString(KEY_USER, null)
    }

    suspend fun updateCachedUser(user: UserDto) {
        secureStorage.putString(KEY_USER, json.encodeToString(UserDto.serializer(), user))
    }

    suspend fun restoredSession(): RestoredSession? {
        // Restoring gives null if the access token is absent, or if the user entry is missing or
        // fails to decode; a missing refresh token alone still restores.
        val accessToken = secureStorage.getString(KEY_ACCESS_TOKEN) ?: return null
        val user =
            secureStorage.getString(KEY_USER)?.let { raw ->
                runCatching { json.decodeFromString(UserDto.serializer(), raw) }.getOrNull()
            } ?: return null

        return RestoredSession(
            accessToken = accessToken,
            refreshToken = secureStorage.getString(KEY_REFRESH_TOKEN),
            user = user,
        )
    }

    data class RestoredSession(
        val accessToken: String,
        val refreshToken: String?,
        val user: UserDto,
    )

    /**
     * Every write and read above goes through these keys, so renaming one leaves values saved
     * under the old name unread by restoredSession.
     */
    private companion object {
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_USER = "user"
    }
}
