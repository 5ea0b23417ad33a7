/*
 * Carries either a value or an AppError; map transforms only a Success, and passes a Failure
 * through unchanged because it is an AppResult<Nothing>.
 */
package africa.ekima.app.core.common.result

import africa.ekima.app.core.common.error.AppError

sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()

    data class Failure(val error: AppError) : AppResult<Nothing>()

    inline fun <R> map(transform: (T) -> R): AppResult<R> =
        when (this) {
            is Success -> Success(transform(data))
            is Failure -> this
        }
}
