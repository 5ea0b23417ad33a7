/*
 * States published by AuthSessionManager; Unknown lasts until restoreSession finishes reading
 * storage.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.model.User

sealed interface AuthState {
    data object Unknown : AuthState

    data class Authenticated(val user: User) : AuthState

    data object Unauthenticated : AuthState

    data object SessionExpired : AuthState
}
