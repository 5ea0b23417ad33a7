/*
 * Declares the data layer's Koin module, where each entry is a single. Koin builds each object
 * once, on its first request, and hands that same instance to every later request. Each get() asks
 * Koin for a constructor argument by its type, so that type must be registered in this module or
 * in another loaded module, or resolving the entry fails at runtime. Repositories are registered
 * under their interface, so callers depend only on the interface type.
 */
package africa.ekima.app.core.data.di

import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.AuthRepositoryImpl
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.BadgeRepositoryImpl
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.ChapterRepositoryImpl
import africa.ekima.app.core.data.repository.ProfileRepository
import africa.ekima.app.core.data.repository.ProfileRepositoryImpl
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.ProgressRepositoryImpl
import africa.ekima.app.core.data.repository.QuestionRepository
import africa.ekima.app.core.data.repository.QuestionRepositoryImpl
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.data.repository.ResourceRepositoryImpl
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.SchoolRepositoryImpl
import africa.ekima.app.core.data.repository.SpinWheelRepository
import africa.ekima.app.core.data.repository.SpinWheelRepositoryImpl
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.StudentRepositoryImpl
import africa.ekima.app.core.data.repository.SubscriptionRepository
import africa.ekima.app.core.data.repository.SubscriptionRepositoryImpl
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.repository.TopicRepositoryImpl
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.SessionDataStore
import africa.ekima.app.core.network.SessionTokenProvider
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin module registering all repository implementations, gamification and session management.
 *
 * The [AuthSessionManager] is also bound to [SessionTokenProvider].
 */
val dataModule = module {
    // ── Session / Auth ───────────────────────────────────────────────────────
    single { SessionDataStore(get(), get()) }
    // The bind adds a second lookup type to this one definition. Code that asks for
    // SessionTokenProvider and code that asks for AuthSessionManager get the same instance and so
    // see the same session state.
    single { AuthSessionManager(get(), get()) }
        .bind<SessionTokenProvider>()

    // ── Gamification ─────────────────────────────────────────────────────────
    single { GamificationManager(get(), get()) }

    // ── Repositories ─────────────────────────────────────────────────────────
    single<AuthRepository> { AuthRepositoryImpl(get(), get(), get(), get()) }
    // From here on, the entries differ only in how many arguments they resolve. Adding a
    // constructor parameter to an implementation needs a matching extra get() on its line.
    single<SchoolRepository> { SchoolRepositoryImpl(get(), get()) }
    single<StudentRepository> { StudentRepositoryImpl(get(), get()) }
    single<ChapterRepository> { ChapterRepositoryImpl(get(), get()) }
    single<TopicRepository> { TopicRepositoryImpl(get(), get()) }
    single<ProgressRepository> { ProgressRepositoryImpl(get(), get()) }
    single<QuestionRepository> { QuestionRepositoryImpl(get(), get()) }
    single<ResourceRepository> { ResourceRepositoryImpl(get(), get()) }
    single<ProfileRepository> { ProfileRepositoryImpl(get(), get(), get()) }
    single<BadgeRepository> { BadgeRepositoryImpl(get(), get()) }
    // This implementation and the subscription one below each take one dependency, while the
    // others take two or three, so their get() counts must stay at one.
    single<SpinWheelRepository> { SpinWheelRepositoryImpl(get()) }
    single<SubscriptionRepository> { SubscriptionRepositoryImpl(get()) }
}
