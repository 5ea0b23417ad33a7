package africa.ekima.app.core.network

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.CancellationException
import java.io.IOException

/**
 * Runs an API call and reports its outcome as an [AppResult]: error statuses,
 * network failures and other exceptions become [AppResult.Failure];
 * cancellation goes through.
 */
suspend fun <T> safeApiCall(call: suspend () -> T): AppResult<T> =
    try {
        AppResult.Success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: ResponseException) {
        AppResult.Failure(AppError.Http(e.response.status.value, e.message))
    } catch (e: IOException) {
        AppResult.Failure(AppError.Network(e))
    } catch (e: Exception) {
        AppResult.Failure(AppError.Unknown(e))
    }
