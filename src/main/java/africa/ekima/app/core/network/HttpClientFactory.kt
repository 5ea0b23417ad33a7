/*
 * Builds the single Ktor client that every API service sends through. A client plugin reads the
 * token from SessionTokenProvider as each request is built, so a token that appears after the
 * client exists is still used. The response validator reports refused tokens back to that same
 * provider.
 */
package africa.ekima.app.core.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The API client: JSON both ways, the session's bearer token on each call that
 * does not set its own, and [SessionTokenProvider.onUnauthorized] on a 401 to a call that carried one.
 */
fun createHttpClient(
    baseUrl: String,
    json: Json,
    tokenProvider: SessionTokenProvider,
): HttpClient = HttpClient(CIO) {
    // Makes any non-2xx response throw a ResponseException. The 401 handler below relies on this,
    // and it means calls that ignore the body still fail on an error status.
    expectSuccess = true
    install(ContentNegotiation) { json(json) }
    // Service paths have no leading slash, so they resolve against this base, which keeps its own
    // path only when it ends in a slash.
    defaultRequest { url(baseUrl) }
    install(
        createClientPlugin("SessionToken") {
            // A header the caller set itself, as StudentApi.getStudentDetail does, is left
            // untouched; with no current token the request goes out unauthenticated.
            onRequest { request, _ ->
                if (request.headers[HttpHeaders.Authorization] == null) {
                    tokenProvider.currentAccessToken()?.let { request.bearerAuth(it) }
                }
            }
        },
    )
    HttpResponseValidator {
        // Only observes: once onUnauthorized returns, the exception still reaches the caller, and
        // a 401 to a request sent without Authorization does not trigger it.
        handleResponseExceptionWithRequest { cause, request ->
            if (cause is ClientRequestException &&
                cause.response.status == HttpStatusCode.Unauthorized &&
                request.headers[HttpHeaders.Authorization] != null
            ) {
                tokenProvider.onUnauthorized()
            }
        }
    }
}
