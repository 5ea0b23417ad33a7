package africa.ekima.app.core.network

/** Gives the HTTP client the session's access token, and hears when the server refuses it. */
interface SessionTokenProvider {
    fun currentAccessToken(): String?

    fun onUnauthorized()
}
