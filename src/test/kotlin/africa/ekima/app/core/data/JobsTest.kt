/*
 * Each test runs against a freshly seeded backend and a new Koin graph built by BackendTest, signs
 * in where a token is needed, and drives one repository or manager. It then checks the results
 * against values held by the backend's in-memory state. The tests share nothing, because each one
 * starts its own server. Some tests call restart or stopBackend partway through, to check what
 * survives a new graph or a missing server.
 */
package africa.ekima.app.core.data

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.mapper.toApiValue
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.ProfileRepository
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.QuestionRepository
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.SubscriptionRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.data.session.SessionDataStore
import africa.ekima.app.core.data.session.hasActiveSubscription
import africa.ekima.app.core.data.session.isIndependentAccount
import africa.ekima.app.core.model.QuestionType
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.model.Summary
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** One test for each job the data layer offers, through the Koin graph against the stand-in backend. */
class JobsTest : BackendTest() {

    @Test
    fun `a school-account student signs in and the session is saved`() = runBlocking {
        // Signs in the school account whose uid is u-1, which later tests use as the signed-in
        // student.
        val user = signInAmina()
        assertEquals("u-1" to "Mlimani Secondary School", user.uid to user.schoolName)
        assertEquals(AuthState.Authenticated(user), get<AuthSessionManager>().authState.value)
        assertEquals("u-1", get<SessionDataStore>().restoredSession()?.user?.uid)
        // Reads the same path DesktopSecureStorage writes to.
        val saved = File(System.getProperty("user.home"), ".ekima/session.properties").toPath()
        // Files.getPosixFilePermissions throws UnsupportedOperationException on file systems
        // without POSIX permissions, so this check needs such a system.
        val permissions = listOf(saved.parent, saved).map { PosixFilePermissions.toString(Files.getPosixFilePermissions(it)) }
        assertEquals(listOf("rwx------", "rw-------"), permissions)
    }

    @Test
    fun `an independent account signs in with phone and password`() = runBlocking {
        // The phone has spaces on both ends, and the test still expects the sign-in to succeed.
        val user = get<AuthRepository>().loginIndependent(" +255711000004 ", "zawadi-2024").data()
        assertEquals("Zawadi", user.firstName)
        assertTrue(get<AuthSessionManager>().authState.value is AuthState.Authenticated)
    }

    @Test
    fun `a student registers, verifies the phone with the SMS code, and signs in`() = runBlocking {
        val auth = get<AuthRepository>()
        // The first name is padded with spaces, and the sign-in below expects it back as plain
        // "Rehema". Education level lvl-2 is expected to come back as level "Form 2".
        val request = SelfRegistrationRequest(
            firstName = " Rehema ", lastName = "Ally", dob = "2009-01-15", gender = "Female", phone = "+255722000009",
            password = "rehema-pass", confirmPassword = "rehema-pass", educationLevelId = "lvl-2",
            declaredSchoolName = "Mlimani Secondary School", region = "Dar es Salaam",
        )
        assertEquals("+255722000009", auth.registerIndependentStudent(request).data().phone)
        // The resend replaces the pending code with a new one, and the answer gives 300 seconds,
        // the same five minutes the backend uses for expiry.
        assertEquals(300, auth.resendRegistrationCode("+255722000009").data().expiresInSeconds)
        // The code is read from the backend's pending map in place of an SMS. It must be read
        // after the resend, or the code would already be out of date.
        auth.verifyRegistrationPhone("+255722000009", backend.pendingRegistrations.getValue("+255722000009").code).data()
        val user = auth.loginIndependent("+255722000009", "rehema-pass").data()
        assertEquals(Triple("Rehema", "Form 2", true), Triple(user.firstName, user.level, user.isIndependentAccount()))
    }

    @Test
    fun `the registration choices are listed`() = runBlocking {
        val auth = get<AuthRepository>()
        // The order of each list is the order the backend holds its options in.
        assertEquals(listOf("Form 1", "Form 2"), auth.getRegistrationEducationLevels().data().map { it.name })
        assertEquals(listOf("sch-1", "sch-2"), auth.getRegistrationSchools().data().map { it.id })
        assertEquals(listOf("Dar es Salaam", "Arusha"), auth.getRegistrationRegions().data().map { it.name })
        assertEquals(listOf("Kinondoni", "Arusha City"), auth.getRegistrationDistricts().data().map { it.name })
    }

    @Test
    fun `the session is kept across runs, sent as a bearer token, and ended by logout`() = runBlocking {
        val user = signInAmina()
        // A new graph keeps nothing in memory, so the session can come back only from the file on
        // disk.
        restart()
        val session = get<AuthSessionManager>()
        session.restoreSession()
        assertEquals(AuthState.Authenticated(user), session.authState.first { it != AuthState.Unknown })
        // The summary endpoint answers 401 without a known bearer token, so getting 12 gems shows
        // the restored token is sent.
        assertEquals(12, get<StudentRepository>().getSummary().data().gems)

        get<AuthRepository>().logout()
        assertEquals(AuthState.Unauthenticated, session.authState.value)
        // After logout, a new start still restores Unauthenticated, so logout also cleared the
        // stored session.
        restart()
        get<AuthSessionManager>().restoreSession()
        assertEquals(AuthState.Unauthenticated, get<AuthSessionManager>().authState.first { it != AuthState.Unknown })
    }

    @Test
    fun `the account access rules read the signed-in user`() = runBlocking {
        val independent = get<AuthRepository>().loginIndependent("+255711000004", "zawadi-2024").data()
        assertTrue(independent.isIndependentAccount())
        // An independent account with no active paid plan counts as unsubscribed.
        assertFalse(independent.hasActiveSubscription())
        assertFalse(signInAmina().isIndependentAccount())
    }

    @Test
    fun `schools are fetched once and cached, and a stream comes with its subjects`() = runBlocking {
        signInAmina()
        val schools = get<SchoolRepository>()
        assertEquals(listOf("Physics", "Biology"), schools.getStreamDetail("str-1").data().subjects.map { it.name })
        val fetched = schools.getAllSchools().data()
        assertEquals(listOf("sch-1", "sch-2"), fetched.map { it.uid })
        // stopBackend closes the graph and the server, so this second call can only succeed from
        // the repository's cache.
        stopBackend()
        assertEquals(fetched, schools.getAllSchools().data())
        // Starting again leaves a live graph and server for the @AfterTest stopBackend to close.
        startBackend()
    }

    @Test
    fun `topics are filtered, detailed with their lock, bookmarked and recommended`() = runBlocking {
        val user = signInAmina()
        val topics = get<TopicRepository>()
        // The subject filter matches t-1 and t-2; the name filter "cell" matches t-3 without
        // regard to case.
        assertEquals(listOf("t-1", "t-2"), topics.getAll(subject = "Physics").data().map { it.uid })
        assertEquals(listOf("t-3"), topics.getAll(name = "cell").data().map { it.uid })
        val locked = topics.getDetail("t-2").data()!!
        // t-2 is locked with a reason, which the detail call returns.
        assertEquals(true to "Subscribe to unlock this topic", locked.isLocked to locked.lockReason)
        topics.bookmark("t-1").data()
        assertTrue(topics.getDetail("t-1").data()!!.bookmarked)
        topics.unbookmark("t-1").data()
        assertFalse(topics.getDetail("t-1").data()!!.bookmarked)
        // Recommended topics are t-1 and t-3 for Amina's level.
        assertEquals(listOf("t-1", "t-3"), get<StudentRepository>().getRecommendedTopics(user.uid).data().map { it.uid })
    }

    @Test
    fun `chapters - popular, by topic, by school, mark read and resources`() = runBlocking {
        signInAmina()
        val chapters = get<ChapterRepository>()
        // With a limit of 1, ch-2 has the most views and comes first.
        assertEquals(listOf("ch-2"), chapters.getPopular(1).data().map { it.uid })
        // Eight reads raise ch-1's view count far enough to lead the two-chapter list.
        repeat(8) { chapters.markRead("ch-1").data() }
        assertEquals(listOf("ch-1", "ch-2"), chapters.getPopular(2).data().map { it.uid })
        assertEquals(listOf("ch-1", "ch-2"), chapters.getAll("t-1").data().map { it.uid })
        assertEquals(listOf("ch-1", "ch-2"), chapters.getBySchool("sch-1").data().map { it.uid })
        // The destructuring relies on the simulation coming before the video.
        val (simulation, video) = chapters.getResources("ch-1").data()
        assertEquals(koin.getProperty<String>("EKIMA_API_URL") + "files/falling.html", simulation.file)
        assertEquals("https://video.example.org/velocity.mp4", video.file)
    }

    @Test
    fun `a chapter's quiz questions come with their types`() = runBlocking {
        signInAmina()
        val questions = get<QuestionRepository>().getAll("ch-1").data()
        assertEquals(listOf(QuestionType.MULTIPLE_CHOICE, QuestionType.TRUE_FALSE, QuestionType.SORTING), questions.map { it.type })
    }

    @Test
    fun `the resource library searches by name and type, pages, and keeps bookmarks`() = runBlocking {
        signInAmina()
        val resources = get<ResourceRepository>()
        // toApiValue gives the string form of the type that the resources query filters on.
        assertEquals(listOf("r-3"), resources.getAll(type = ResourceType.AUDIO.toApiValue()).data().items.map { it.uid })
        assertEquals(listOf(ResourceType.THREE_D_MODEL, ResourceType.GAME_QUIZ), resources.getAll(name = "cell").data().items.map { it.type })
        // Five resources with a limit of 2 give (5 + 2 - 1) / 2 = 3 pages. Page 2 skips two items
        // and takes r-3 and r-4; it has a next page because 2 < 3 and a previous one because 2 >
        // 1.
        val page = resources.getAll(page = 2, limit = 2).data()
        assertEquals(listOf("r-3", "r-4"), page.items.map { it.uid })
        assertEquals(listOf(5, 3), listOf(page.totalItems, page.totalPages))
        assertTrue(page.hasNext && page.hasPrevious)
        resources.bookmark("r-4").data()
        // Bookmarked resources come back marked bookmarked = true for this user.
        assertEquals(listOf("r-4" to true), resources.getBookmarks().data().map { it.uid to it.bookmarked })
        resources.unbookmark("r-4").data()
        assertEquals(emptyList(), resources.getBookmarks().data())
    }

    @Test
    fun `a chapter's progress is updated and read, and recent topics follow it`() = runBlocking {
        val user = signInAmina()
        val progress = get<ProgressRepository>()
        assertEquals(0, progress.getChapterProgress("ch-1").data().overall)
        // Parts not given stay 0, so overall is (100 + 50 + 0 + 0 + 0) / 5 = 30.
        val updated = progress.updateChapterProgress("ch-1", notes = 100, video = 50).data()
        assertEquals(30, updated.overall)
        assertEquals(updated, progress.getChapterProgress("ch-1").data())
        // Only ch-1 has progress, so topic t-1's average is that single chapter's 30, and its
        // subject id comes from ch-1.
        val recent = progress.getRecentTopics(user.uid).data().single()
        assertEquals(Triple("t-1", 30, "sub-phy"), Triple(recent.id, recent.overall, recent.subjectId))
    }

    @Test
    fun `the student summary`() = runBlocking {
        signInAmina()
        // Gems 12 and coins 340 are the values the spin-wheel test adds to. The two zero fields
        // are counts that stay zero until a badge is accepted or progress is saved.
        assertEquals(Summary(12, 340, 7200, 0, 76.5, 4, 0), get<StudentRepository>().getSummary().data())
    }

    @Test
    fun `a profile image is uploaded into the session, and change requests are kept`() = runBlocking {
        val user = signInAmina()
        val profile = get<ProfileRepository>()
        val bytes = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)
        val updated = profile.uploadProfileImage(user.uid, bytes, "me.png", "image/png").data()
        assertTrue(updated.image!!.endsWith("/uploads/u-1-me.png"))
        // The session's user is replaced by the updated one, image included.
        assertEquals(AuthState.Authenticated(updated), get<AuthSessionManager>().authState.value)
        // Fetching the absolute image URL with the shared client must return exactly the bytes
        // that were uploaded.
        assertContentEquals(bytes, get<HttpClient>().get(updated.image!!).readRawBytes())

        val request = profile.submitChangeRequest(user.uid, "lastName", "Juma", "Jumanne", "Spelling").data()
        assertEquals("Jumanne" to "Pending", request.newValue to request.status)
        // The list holds only the one request just made.
        assertEquals(listOf(request), profile.getChangeRequests(user.uid).data())
    }

    @Test
    fun `badges are queued, accepted and dismissed one at a time`() = runBlocking {
        val user = signInAmina()
        val gamification = get<GamificationManager>()
        // Queues Amina's unresolved badges, and b-1 becomes the active one.
        gamification.checkBadges(user.uid)
        assertEquals("b-1", gamification.activeBadge.value?.uid)
        // Accepting b-1 marks it accepted on the server and brings the next queued badge, b-3,
        // forward.
        gamification.acceptActiveBadge()
        assertEquals("b-3", gamification.activeBadge.value?.uid)
        assertEquals("accepted", get<BadgeRepository>().getAll(user.uid).data().first().status)
        // Dismissing leaves b-3 unaccepted, so the next check queues it again.
        gamification.dismissActiveBadge()
        assertNull(gamification.activeBadge.value)
        gamification.checkBadges(user.uid)
        assertEquals("b-3", gamification.activeBadge.value?.uid)
        // reset empties the queue, so no badge stays active.
        gamification.reset()
        assertNull(gamification.activeBadge.value)
    }

    @Test
    fun `the spin wheel prompts after a good quiz, and its reward is added`() = runBlocking {
        signInAmina()
        val gamification = get<GamificationManager>()
        // A score of 90 is over the threshold and there is no earlier reward, so the prompt shows.
        gamification.checkSpinEligibility(90f)
        assertTrue(gamification.spinPromptVisible.value)
        gamification.submitSpinReward(coin = 10, gem = 2)
        assertFalse(gamification.spinPromptVisible.value)
        val summary = get<StudentRepository>().getSummary().data()
        // The reward adds to the summary: 340 + 10 = 350 coins and 12 + 2 = 14 gems.
        assertEquals(350 to 14, summary.coins to summary.gems)
        // A reward was just given, so even 95 does not prompt within the next 24 hours.
        gamification.checkSpinEligibility(95f)
        assertFalse(gamification.spinPromptVisible.value)

        // With a closed port, the previous-reward lookup fails, and the test still expects the
        // prompt to show.
        restartWithoutBackend()
        val offline = get<GamificationManager>()
        offline.checkSpinEligibility(90f)
        // A failed submit leaves the prompt visible, so the student can try again.
        assertIs<AppResult.Failure>(offline.submitSpinReward(coin = 10))
        assertTrue(offline.spinPromptVisible.value)
    }

    @Test
    fun `a subscription checkout stays pending with the unpaid provider`() = runBlocking {
        signInAmina()
        val subscriptions = get<SubscriptionRepository>()
        val current = subscriptions.getCurrentPlan().data()!!
        assertEquals("Monthly" to 5000.0, current.plan.name to current.price.amount)
        assertEquals("FREE", subscriptions.getMySubscription().data()!!.accessPlan)
        val payment = subscriptions.checkout("plan-1", "+255700000001", "key-1").data()
        assertEquals("PENDING", payment.status)
        // A second checkout with the same idempotency key returns the first payment and does not
        // create another.
        assertEquals(payment, subscriptions.checkout("plan-1", "+255700000001", "key-1").data())
        assertEquals(listOf(payment), subscriptions.getPayments().data())
        assertEquals(payment, subscriptions.getPayment(payment.uid).data())
        // Reconciling asks the payment provider, which still reports the payment unpaid.
        assertEquals("PENDING", subscriptions.reconcilePayment(payment.uid).data().status)
    }
}
