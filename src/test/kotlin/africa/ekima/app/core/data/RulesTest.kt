/*
 * Runs GamificationManager against in-memory fakes with no network, to pin down its queue and
 * spin-prompt rules. Runs the session, subscription and error rules against the backend through
 * BackendTest's graph. The fakes return fixed answers whatever the user, so each outcome comes
 * from the manager alone.
 */
package africa.ekima.app.core.data

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.mapper.toDomain
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.SpinWheelRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.secure.SecureStorage
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.data.session.SessionDataStore
import africa.ekima.app.core.data.session.hasActiveSubscription
import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.model.PrevSpinReward
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.UserDto
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The rules and error paths the jobs rest on. */
class RulesTest : BackendTest() {

    /**
     * Returns the same badges on every call, whatever the user, and never changes their statuses;
     * it only records which uids were accepted.
     */
    private class FakeBadges(private val badges: List<Badge>) : BadgeRepository {
        val accepted = mutableListOf<String>()
        override suspend fun getAll(userId: String) = AppResult.Success(badges)
        override suspend fun accept(badgeUid: String) = AppResult.Success(Unit).also { accepted += badgeUid }
    }

    /**
     * prev is mutable so a test can change the previous reward between eligibility checks.
     */
    private class FakeSpinWheel(var prev: AppResult<PrevSpinReward>) : SpinWheelRepository {
        override suspend fun submitReward(coin: Int?, gem: Int?, other: String?) = AppResult.Success(Unit)
        override suspend fun getPrevReward() = prev
    }

    private fun badge(uid: String, status: String) = Badge(uid, uid, null, null, status)

    @Test
    fun `the badge queue holds unresolved badges once, and accepted ones are not queued again`() = runBlocking {
        // Of these six statuses, only "new" (b0) and "pending" (b5) are expected to queue; the
        // other four, in any letter case, count as resolved.
        val statuses = listOf("new", "Received", "seen", "ACCEPTED", "read", "pending")
        val badges = FakeBadges(statuses.mapIndexed { i, status -> badge("b$i", status) })
        val manager = GamificationManager(badges, FakeSpinWheel(AppResult.Success(PrevSpinReward(null, null))))
        manager.checkBadges("u")
        // The second check must not queue the same badges twice.
        manager.checkBadges("u")
        assertEquals("b0", manager.activeBadge.value?.uid)
        manager.dismissActiveBadge()
        assertEquals("b5", manager.activeBadge.value?.uid)
        manager.dismissActiveBadge()
        assertNull(manager.activeBadge.value)

        // Dismissed badges queue again on the next check.
        manager.checkBadges("u")
        manager.acceptActiveBadge()
        assertEquals("b5", manager.activeBadge.value?.uid)
        manager.checkBadges("u")
        manager.acceptActiveBadge()
        assertNull(manager.activeBadge.value)
        // The fake still reports b0 as "new", so keeping it out of the queue after acceptance must
        // come from the manager.
        manager.checkBadges("u")
        assertNull(manager.activeBadge.value)
        // Each badge is accepted only once, in queue order.
        assertEquals(listOf("b0", "b5"), badges.accepted)
    }

    @Test
    fun `the spin prompt needs a score over 80 percent and 24 hours since the last reward`() = runBlocking {
        // Builds a previous reward dated the given duration before now, as an ISO instant string.
        fun rewardAgo(ago: Duration) = AppResult.Success(PrevSpinReward("10 coins", (Clock.System.now() - ago).toString()))
        val spinWheel = FakeSpinWheel(AppResult.Success(PrevSpinReward(null, null)))
        val manager = GamificationManager(FakeBadges(emptyList()), spinWheel)
        // A score of exactly 80 does not prompt but 80.5 does, so the score must be strictly over
        // 80.
        manager.checkSpinEligibility(80f)
        assertFalse(manager.spinPromptVisible.value)
        manager.checkSpinEligibility(80.5f)
        assertTrue(manager.spinPromptVisible.value)
        manager.dismissSpinPrompt()
        assertFalse(manager.spinPromptVisible.value)

        // A reward 23 hours ago blocks the prompt even at 100; one 25 hours ago allows it.
        spinWheel.prev = rewardAgo(23.hours)
        manager.checkSpinEligibility(100f)
        assertFalse(manager.spinPromptVisible.value)
        spinWheel.prev = rewardAgo(25.hours)
        manager.checkSpinEligibility(100f)
        assertTrue(manager.spinPromptVisible.value)
    }

    @Test
    fun `a subscription is active only for the subscribed plan before a readable expiry`() {
        fun user(plan: String?, expiresAt: String?) =
            UserDto("u", "A", lastName = "B", role = "Student", accessPlan = plan, subscriptionExpiresAt = expiresAt)
                .toDomain(ImageUrlResolver("http://localhost/"))
        val future = (Clock.System.now() + 24.hours).toString()
        // The plan name matches without regard to case. A FREE plan, no expiry, an expiry that
        // cannot be parsed, and a past expiry all count as inactive.
        assertTrue(user("subscribed", future).hasActiveSubscription())
        assertFalse(user("FREE", future).hasActiveSubscription())
        assertFalse(user("SUBSCRIBED", null).hasActiveSubscription())
        assertFalse(user("SUBSCRIBED", "next month").hasActiveSubscription())
        assertFalse(user("SUBSCRIBED", (Clock.System.now() - 1.hours).toString()).hasActiveSubscription())
    }

    @Test
    fun `a stored session is restored only with a token and a readable user`() = runBlocking {
        val storage = get<SecureStorage>()
        val store = get<SessionDataStore>()
        val user = UserDto("u-1", "Amina", lastName = "Juma", role = "Student")
        storage.putString("user", get<Json>().encodeToString(UserDto.serializer(), user))
        // A user saved without an access token does not restore.
        assertNull(store.restoredSession())
        storage.putString("access_token", "token")
        assertEquals(user, store.restoredSession()?.user)
        // A user that is not valid JSON gives null rather than an exception.
        storage.putString("user", "{not json")
        assertNull(store.restoredSession())
    }

    @Test
    fun `a 401 expires the session only when the call carried a token`() = runBlocking {
        val session = get<AuthSessionManager>()
        session.restoreSession()
        assertEquals(AuthState.Unauthenticated, session.authState.first { it != AuthState.Unknown })
        // The wrong date of birth gets a 401 on a call with no token, and the state stays
        // Unauthenticated.
        assertHttpStatus(401, get<AuthRepository>().loginStudent("Amina", "Juma", "sch-1", "2000-01-01"))
        assertEquals(AuthState.Unauthenticated, session.authState.value)

        // Saves a token the backend never issued, then restarts, so the session restores as
        // Authenticated.
        get<SessionDataStore>().saveSession("a-token-the-server-does-not-know", null, UserDto("u-1", "Amina", lastName = "Juma", role = "Student"))
        restart()
        get<AuthSessionManager>().restoreSession()
        assertIs<AuthState.Authenticated>(get<AuthSessionManager>().authState.first { it != AuthState.Unknown })
        // The 401 on a call that carried a token turns the state into SessionExpired.
        assertHttpStatus(401, get<StudentRepository>().getSummary())
        assertEquals(AuthState.SessionExpired, get<AuthSessionManager>().authState.value)
    }

    @Test
    fun `sign-ins refuse another role, and a school account on the independent sign-in`() = runBlocking {
        val auth = get<AuthRepository>()
        // The account exists but does not have the student role, so sign-in fails with
        // RoleMismatch.
        assertEquals(AppResult.Failure(AppError.RoleMismatch), auth.loginStudent("Neema", "Kweka", "sch-1", "1985-02-20"))
        // The school account's phone and password are refused on the independent sign-in. In
        // neither case is a session saved.
        assertEquals(AppResult.Failure(AppError.AccountTypeMismatch), auth.loginIndependent("+255700000001", "amina-school"))
        assertNull(get<SessionDataStore>().restoredSession())
    }

    @Test
    fun `API failures become an HTTP error with its status, or a network error`() = runBlocking<Unit> {
        signInAmina()
        // An unknown topic makes the backend answer 404, and that status is kept in AppError.Http.
        assertHttpStatus(404, get<TopicRepository>().getDetail("no-such-topic"))
        restartWithoutBackend()
        // Nothing listens on the closed port, and the test expects a Network error, not an Http
        // one.
        val failure = assertIs<AppResult.Failure>(get<SchoolRepository>().getAllSchools())
        assertIs<AppError.Network>(failure.error)
    }

    /**
     * Fails unless the result is a Failure holding an Http error with this status.
     */
    private fun assertHttpStatus(status: Int, result: AppResult<*>) {
        val error = assertIs<AppError.Http>(assertIs<AppResult.Failure>(result).error)
        assertEquals(status, error.statusCode)
    }
}
