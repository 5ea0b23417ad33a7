/*
 * Example: starts the library against the API at EKIMA_API_URL, restores the session,
 * signs a school-account student in and prints what the server gives.
 * Arguments: <first name> <last name> <school id or name> <date of birth, yyyy-mm-dd>
 */
package africa.ekima.example

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.di.dataModule
import africa.ekima.app.core.data.di.platformDataModule
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.network.di.networkModule
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.context.startKoin
import org.koin.environmentProperties

/**
 * Runs the whole program inside runBlocking so each suspending call finishes before the next line;
 * require throws IllegalArgumentException before Koin starts unless exactly four arguments are
 * given.
 */
fun main(args: Array<String>) = runBlocking {
    require(args.size == 4) { "Arguments: <first name> <last name> <school> <date of birth>" }
    val koin = startKoin {
        // Copies system properties and environment variables into Koin properties, so the API URL
        // is read from the environment when the program runs.
        environmentProperties()
        modules(networkModule, platformDataModule, dataModule)
    }.koin
    val session = koin.get<AuthSessionManager>()
    session.restoreSession()
    // The auth state stays Unknown until restoreSession settles it, so first suspends until it
    // becomes Authenticated or Unauthenticated.
    println("Restored session: ${session.authState.first { it != AuthState.Unknown }}")

    // Array destructuring takes elements 0 to 3, in the order the usage line gives.
    val (firstName, lastName, school, dob) = args
    // A failed sign-in is printed, not thrown, and the remaining calls run only on success.
    when (val login = koin.get<AuthRepository>().loginStudent(firstName, lastName, school, dob)) {
        is AppResult.Failure -> println("Sign-in failed: ${login.error}")
        is AppResult.Success -> {
            println("User: ${login.data}")
            println("Summary: ${koin.get<StudentRepository>().getSummary()}")
            println("Topics: ${koin.get<TopicRepository>().getAll()}")
            println("Badges: ${koin.get<BadgeRepository>().getAll(login.data.uid)}")
        }
    }
    // Closing the shared client releases its engine; Koin itself is left running.
    koin.get<HttpClient>().close()
}
