package africa.ekima.app.core.common.error

sealed interface AppError {
    /** The signed-in account does not have the role this sign-in is for. */
    data object RoleMismatch : AppError

    /** The account was not registered the way this sign-in expects. */
    data object AccountTypeMismatch : AppError

    /** The server answered with an error status. */
    data class Http(val statusCode: Int, val message: String?) : AppError

    /** The server could not be reached. */
    data class Network(val cause: Throwable) : AppError

    data class Unknown(val cause: Throwable) : AppError
}
