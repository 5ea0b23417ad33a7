/*
 * Wires the API layer into Koin: one Json, one HttpClient built from it, and one service per API
 * area, each holding that same client. Every definition is a lazy single, so nothing is built
 * until it is first resolved, and the base URL property is read at that moment.
 */
package africa.ekima.app.core.network.di

import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.createHttpClient
import africa.ekima.app.core.network.service.AuthApi
import africa.ekima.app.core.network.service.BadgeApi
import africa.ekima.app.core.network.service.ChapterApi
import africa.ekima.app.core.network.service.ProgressApi
import africa.ekima.app.core.network.service.QuestionApi
import africa.ekima.app.core.network.service.ResourceApi
import africa.ekima.app.core.network.service.SchoolApi
import africa.ekima.app.core.network.service.SpinWheelApi
import africa.ekima.app.core.network.service.StudentApi
import africa.ekima.app.core.network.service.SubscriptionApi
import africa.ekima.app.core.network.service.TopicApi
import africa.ekima.app.core.network.service.UserApi
import kotlinx.serialization.json.Json
import org.koin.dsl.module

/** Koin property (or environment variable, with `environmentProperties()`) holding the API's base URL. */
const val API_URL_PROPERTY = "EKIMA_API_URL"
/**
 * Used when no EKIMA_API_URL property is set; its trailing slash keeps relative request paths
 * under the root.
 */
const val DEFAULT_API_URL = "http://localhost:8080/"

/**
 * Koin module creating the JSON configuration, the HTTP client and the API services.
 *
 * The client needs a [africa.ekima.app.core.network.SessionTokenProvider], which `dataModule` binds.
 */
val networkModule = module {
    // Unknown response keys are skipped instead of failing decoding; the other options stay at
    // their defaults, so request properties that equal their default values are left out when
    // encoding.
    single { Json { ignoreUnknownKeys = true } }
    // Reads the same property as the client, so both work from one base URL.
    single { ImageUrlResolver(getProperty(API_URL_PROPERTY, DEFAULT_API_URL)) }
    // The get() calls resolve the Json above and a SessionTokenProvider by type; without that
    // binding, resolving the client fails, and with it every service.
    single { createHttpClient(getProperty(API_URL_PROPERTY, DEFAULT_API_URL), get(), get()) }

    // All services share the single client, so closing it ends them all.
    single { AuthApi(get()) }
    single { StudentApi(get()) }
    single { BadgeApi(get()) }
    single { ChapterApi(get()) }
    single { UserApi(get()) }
    single { ProgressApi(get()) }
    single { QuestionApi(get()) }
    single { ResourceApi(get()) }
    single { SchoolApi(get()) }
    single { SpinWheelApi(get()) }
    single { SubscriptionApi(get()) }
    single { TopicApi(get()) }
}
