/*
 * Keeps the login state in step with SessionDataStore and hands the cached access token to network
 * code through SessionTokenProvider. restoreSession must run first, or authState stays Unknown.
 * saveSession, updateUser and logout write to storage first and then publish a new AuthState.
 * onUnauthorized clears the token at once and the stored session in the background.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.SessionTokenProvider
import africa.ekima.app.core.network.dto.UserDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthSessionManager(
    private val sessionDataStore: SessionDataStore,
    private val imageUrlResolver: ImageUrlResolver,
) : SessionTokenProvider {
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _authState = MutableStateFlow<AuthState>(AuthState.Unknown)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /**
     * currentAccessToken reads this without suspending, possibly on other threads, so writes must
     * be visible at once.
     */
    @Volatile
    private var cachedAccessToken: String? = null

    fun restoreSession() {
        scope.launch {
            val restored = sessionDataStore.restoredSession()
            if (restored == null) {
                _authState.value = AuthState.Unauthenticated
            } else {
                cachedAccessToken = restored.accessToken
                _authState.value = AuthState.Authenticated(restored.user.toDomain(imageUrlResolver))
            }
        }
    }

    /**
     * Sets only the token; storage and authState are left untouched.
     */
    fun warmAccessToken(accessToken: String) {
        cachedAccessToken = accessToken
    }

    suspend fun saveSession(
        accessToken: String,
        refreshToken: String?,
        user: UserDto,
    ) {
        sessionDataStore.saveSession(accessToken, refreshToken, user)
        cachedAccessToken = accessToken
        _authState.value = AuthState.Authenticated(user.toDomain(imageUrlResolver))
    }

    /**
     * The cached token is kept; only the stored and published user change.
     */
    suspend fun updateUser(user: UserDto) {
        sessionDataStore.updateCachedUser(user)
        _authState.value = AuthState.Authenticated(user.toDomain(imageUrlResolver))
    }

    suspend fun logout() {
        sessionDataStore.clear()
        cachedAccessToken = null
        _authState.value = AuthState.Unauthenticated
    }

    override fun currentAccessToken(): String? = cachedAccessToken

    override fun onUnauthorized() {
        cachedAccessToken = null
        // Clearing runs asynchronously, so storage may still hold the session briefly after
        // SessionExpired is published.
        scope.launch { sessionDataStore.clear() }
        _authState.value = AuthState.SessionExpired
    }
}
