package africa.ekima.app.core.data

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.di.dataModule
import africa.ekima.app.core.data.di.platformDataModule
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.di.API_URL_PROPERTY
import africa.ekima.app.core.network.di.networkModule
import africa.ekima.stubs.StubBackend
import africa.ekima.stubs.port
import io.ktor.client.HttpClient
import io.ktor.server.engine.EmbeddedServer
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import java.io.File
import java.net.ServerSocket
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.assertIs

/** Starts the stand-in backend on a free port, and the Koin graph joined as the example joins it. */
abstract class BackendTest {
    protected lateinit var backend: StubBackend
    private lateinit var server: EmbeddedServer<*, *>
    protected lateinit var koin: Koin

    @BeforeTest
    fun startBackend() {
        // Removes the session file DesktopSecureStorage writes, so each test starts signed out.
        File(System.getProperty("user.home"), ".ekima").deleteRecursively()
        backend = StubBackend.fromSeed()
        // Port 0 lets the system pick a free port; port() reads back which one.
        server = backend.start(0)
        koin = graph("http://127.0.0.1:${server.port()}/")
    }

    @AfterTest
    fun stopBackend() {
        closeGraph()
        server.stop(0, 0)
    }

    private fun graph(apiUrl: String): Koin =
        koinApplication {
            properties(mapOf(API_URL_PROPERTY to apiUrl))
            modules(networkModule, platformDataModule, dataModule)
        }.koin

    /** Koin keeps singletons in the module definitions: a graph is closed before the next one starts. */
    private fun closeGraph() {
        koin.get<HttpClient>().close()
        koin.close()
    }

    /** A new graph, as at a new start of the program. */
    protected fun restart(apiUrl: String = koin.getProperty<String>(API_URL_PROPERTY)!!) {
        closeGraph()
        koin = graph(apiUrl)
    }

    /** A new graph whose API URL is a closed port, so that every call fails to connect. */
    protected fun restartWithoutBackend() = restart("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")

    protected inline fun <reified T : Any> get(): T = koin.get()

    protected suspend fun signInAmina(): User =
        get<AuthRepository>().loginStudent("Amina", "Juma", "sch-1", "2009-04-12").data()
}

/**
 * Fails the test unless the result is a Success, and gives its data.
 */
fun <T> AppResult<T>.data(): T = assertIs<AppResult.Success<T>>(this).data
