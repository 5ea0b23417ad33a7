/*
 * STAND-IN for the Ekima backend API server, which can't be had here.
 *
 * A Ktor server on loopback that answers each endpoint the API classes of
 * core.network.service call, from in-memory state seeded by stubs/seed.json and
 * decoded with the project's own DTO classes. Inside it stand two more stand-ins:
 * the SMS sender (a verification code is printed to the console) and the
 * mobile-money payment provider (it always answers unpaid: a payment stays PENDING).
 *
 * Run: main(port), default 8080; port 0 picks a free one.
 */
package africa.ekima.stubs

import africa.ekima.app.core.network.dto.AuthResponseDto
import africa.ekima.app.core.network.dto.BadgeDto
import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.EducationLevelDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.LoginRequest
import africa.ekima.app.core.network.dto.PaginationDto
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.PrevSpinRewardDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.QuestionDto
import africa.ekima.app.core.network.dto.RecentTopicDto
import africa.ekima.app.core.network.dto.ResendCodeRequestDto
import africa.ekima.app.core.network.dto.ResourceDto
import africa.ekima.app.core.network.dto.ResourceListResponseDto
import africa.ekima.app.core.network.dto.SchoolDto
import africa.ekima.app.core.network.dto.SelfRegistrationRequestDto
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import africa.ekima.app.core.network.dto.StreamDto
import africa.ekima.app.core.network.dto.StudentLoginRequest
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentResponseDto
import africa.ekima.app.core.network.dto.SummaryDto
import africa.ekima.app.core.network.dto.TopicDto
import africa.ekima.app.core.network.dto.UserDto
import africa.ekima.app.core.network.dto.VerifyPhoneRequestDto
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.plugins.NotFoundException
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receive
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.utils.io.toByteArray
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.util.UUID
import kotlin.time.Duration.Companion.minutes

@Serializable
class SeedAccount(val user: UserDto, val password: String? = null)

@Serializable
class Seed(
    val schools: List<SchoolDto>,
    val streams: List<StreamDto>,
    val topics: List<TopicDto>,
    val chapters: List<ChapterDto>,
    val resources: List<ResourceDto>,
    val questions: List<QuestionDto>,
    val accounts: List<SeedAccount>,
    val badges: Map<String, List<BadgeDto>>,
    val plan: CurrentSubscriptionPlanResponseDto,
    val educationLevels: List<PublicRegistrationOptionDto>,
    val regions: List<PublicRegistrationOptionDto>,
    val districts: List<PublicRegistrationOptionDto>,
)

private val json = Json { ignoreUnknownKeys = true }

class PendingRegistration(val request: SelfRegistrationRequestDto, val code: String, val expiresAt: Instant)

/** Stand-in for the SMS sender: the message goes to the console. */
object SmsSender {
    fun send(phone: String, text: String) = println("[SMS to $phone] $text")
}

/** Stand-in for the mobile-money payment provider: it always answers unpaid. */
object MobileMoneyProvider {
    fun status(paymentUid: String): String = "PENDING"
}

/** The backend's state, kept in memory. */
class StubBackend(private val seed: Seed) {
    private val users = seed.accounts.associate { it.user.uid to it.user }.toMutableMap()
    private val passwords = seed.accounts.filter { it.password != null }.associate { it.user.uid to it.password!! }.toMutableMap()
    private val tokens = mutableMapOf<String, String>()
    private val chapters = seed.chapters.associateBy { it.uid }.toMutableMap()
    private val topicBookmarks = mutableMapOf<String, MutableSet<String>>()
    private val resourceBookmarks = mutableMapOf<String, MutableSet<String>>()
    private val progress = mutableMapOf<String, MutableMap<String, Pair<ProgressDto, Instant>>>()
    private val badges = seed.badges.mapValues { it.value.toMutableList() }
    private val rewards = mutableMapOf<String, PrevSpinRewardDto>()
    private val changeRequests = mutableMapOf<String, MutableList<ProfileChangeRequestDto>>()
    private val images = mutableMapOf<String, Pair<ByteArray, ContentType>>()
    private val payments = mutableMapOf<String, MutableList<SubscriptionPaymentDto>>()
    private val paymentKeys = mutableMapOf<String, String>()

    /** Pending self-registrations by phone; a test reads the code here in place of an SMS. */
    val pendingRegistrations = mutableMapOf<String, PendingRegistration>()

    fun start(port: Int): EmbeddedServer<*, *> =
        embeddedServer(CIO, port = port, host = "127.0.0.1") {
            install(ContentNegotiation) { json(json) }
            routing { routes() }
        }.start()

    private fun newId(prefix: String) = "$prefix-" + UUID.randomUUID().toString().take(8)

    private fun now() = Clock.System.now()

    private fun RoutingContext.param(name: String = "id") = call.parameters[name]!!

    private fun RoutingContext.query(name: String) = call.request.queryParameters[name]

    /** The signed-in user, found by the bearer token; answers 401 and gives null without a valid one. */
    private suspend fun RoutingContext.me(): UserDto? {
        val token = call.request.headers[HttpHeaders.Authorization]?.removePrefix("Bearer ")
        val user = tokens[token]?.let(users::get)
        if (user == null) call.respond(HttpStatusCode.Unauthorized)
        return user
    }

    private fun signIn(user: UserDto): AuthResponseDto {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.uid
        return AuthResponseDto(token, UUID.randomUUID().toString(), user)
    }

    private fun sendCode(phone: String, request: SelfRegistrationRequestDto): PendingSelfRegistrationResponseDto {
        val code = (100000..999999).random().toString()
        pendingRegistrations[phone] = PendingRegistration(request, code, now() + 5.minutes)
        SmsSender.send(phone, "Your Ekima verification code is $code")
        return PendingSelfRegistrationResponseDto(phone, 300)
    }

    private fun findTopic(uid: String) = seed.topics.find { it.uid == uid } ?: throw NotFoundException()

    private fun topic(dto: TopicDto, userId: String) = dto.copy(bookmarked = dto.uid in topicBookmarks[userId].orEmpty())

    private fun resource(dto: ResourceDto, userId: String) =
        dto.copy(bookmarked = dto.uid in resourceBookmarks[userId].orEmpty())

    private fun chapter(uid: String) = chapters[uid] ?: throw NotFoundException()

    private fun payment(userId: String, uid: String) =
        payments[userId].orEmpty().find { it.uid == uid } ?: throw NotFoundException()

    private fun Route.routes() {
        post("auth/student/login") {
            val r = call.receive<StudentLoginRequest>()
            val user = users.values.find {
                it.firstName.equals(r.firstName, true) && it.lastName.equals(r.lastName, true) && it.dob == r.dob &&
                    (r.school == it.schoolId || r.school.equals(it.schoolName, true))
            } ?: return@post call.respond(HttpStatusCode.Unauthorized)
            call.respond(signIn(user))
        }
        post("auth/login") {
            val r = call.receive<LoginRequest>()
            val user = users.values.find { it.phone == r.phone && passwords[it.uid] == r.password }
                ?: return@post call.respond(HttpStatusCode.Unauthorized)
            call.respond(signIn(user))
        }
        post("auth/register") {
            val r = call.receive<SelfRegistrationRequestDto>()
            if (r.password != r.confirmPassword) throw BadRequestException("Passwords differ")
            if (users.values.any { it.phone == r.phone }) return@post call.respond(HttpStatusCode.Conflict)
            call.respond(sendCode(r.phone, r))
        }
        post("auth/register/verify") {
            val r = call.receive<VerifyPhoneRequestDto>()
            val pending = pendingRegistrations[r.phone] ?: throw NotFoundException()
            if (pending.code != r.code || pending.expiresAt < now()) throw BadRequestException("Wrong or expired code")
            val q = pending.request
            val user = UserDto(
                uid = newId("u"), firstName = q.firstName, middleName = q.middleName, lastName = q.lastName,
                gender = q.gender, dob = q.dob, phone = q.phone, email = q.email, role = q.role, status = "Active",
                schoolId = q.declaredSchoolId, schoolName = q.declaredSchoolName,
                educationLevel = seed.educationLevels.find { it.uid == q.educationLevelId }?.let { EducationLevelDto(it.uid, it.name) },
                guardianName = q.guardianName, guardianPhone = q.guardianPhone,
                registrationSource = "SELF", accountManagementType = "SELF", accessPlan = "FREE",
            )
            users[user.uid] = user
            passwords[user.uid] = q.password
            pendingRegistrations.remove(r.phone)
            call.respond(HttpStatusCode.OK)
        }
        post("auth/register/resend") {
            val r = call.receive<ResendCodeRequestDto>()
            val pending = pendingRegistrations[r.phone] ?: throw NotFoundException()
            call.respond(sendCode(r.phone, pending.request))
        }
        get("public/registration/education-levels") { call.respond(seed.educationLevels) }
        get("public/registration/schools") { call.respond(seed.schools.map { PublicRegistrationOptionDto(it.uid, it.name) }) }
        get("public/registration/regions") { call.respond(seed.regions) }
        get("public/registration/districts") { call.respond(seed.districts) }

        get("students/me/summary") {
            val me = me() ?: return@get
            val covered = progress[me.uid].orEmpty().values.mapNotNull { it.first.topicId }.toSet()
            val accepted = badges[me.uid].orEmpty().count { it.status.equals("accepted", true) }
            call.respond(SummaryDto(me.gems, me.coins, me.timeSpent, accepted, me.avgQuiz, me.streaks, covered.size))
        }
        get("students/{id}") {
            me() ?: return@get
            call.respond(users[param()] ?: throw NotFoundException())
        }
        get("students/{id}/recommended-topics") {
            val me = me() ?: return@get
            call.respond(seed.topics.filter { it.recommended && it.level == users[param()]?.level }.map { topic(it, me.uid) })
        }

        get("users/{id}/badges") {
            me() ?: return@get
            call.respond(badges[param()].orEmpty())
        }
        post("badges/{id}/accept") {
            val me = me() ?: return@post
            val list = badges[me.uid] ?: throw NotFoundException()
            val i = list.indexOfFirst { it.uid == param() }.takeIf { it >= 0 } ?: throw NotFoundException()
            list[i] = list[i].copy(status = "accepted")
            call.respond(HttpStatusCode.OK)
        }

        get("chapters/popular") {
            me() ?: return@get
            call.respond(chapters.values.sortedByDescending { it.views }.take(query("limit")?.toInt() ?: 10))
        }
        get("chapters") {
            me() ?: return@get
            call.respond(chapters.values.filter { it.topicId == query("topic") })
        }
        get("schools/{id}/chapters") {
            me() ?: return@get
            val teachers = users.values.filter { it.schoolId == param() }.map { it.uid }
            call.respond(chapters.values.filter { it.teacherId in teachers })
        }
        post("chapters/{id}/read") {
            me() ?: return@post
            chapters[param()] = chapter(param()).let { it.copy(views = it.views + 1) }
            call.respond(HttpStatusCode.OK)
        }
        get("chapters/{id}/resources") {
            val me = me() ?: return@get
            val found = seed.resources.filter { it.chapterId == chapter(param()).uid }
            call.respond(found.take(query("limit")?.toInt() ?: 50).map { resource(it, me.uid) })
        }
        get("chapters/{id}/questions") {
            me() ?: return@get
            call.respond(seed.questions.filter { it.chapterId == chapter(param()).uid })
        }

        post("users/{id}/image") {
            me() ?: return@post
            val user = users[param()] ?: throw NotFoundException()
            var path: String? = null
            call.receiveMultipart().forEachPart { part ->
                if (part is PartData.FileItem) {
                    path = "uploads/${user.uid}-${part.originalFileName}"
                    images[path!!] = part.provider().toByteArray() to (part.contentType ?: ContentType.Application.OctetStream)
                }
                part.dispose()
            }
            users[user.uid] = user.copy(image = path ?: throw BadRequestException("No image"))
            call.respond(users.getValue(user.uid))
        }
        get("uploads/{name}") {
            val (bytes, type) = images["uploads/" + param("name")] ?: throw NotFoundException()
            call.respondBytes(bytes, type)
        }
        get("users/{id}/change-requests") {
            me() ?: return@get
            call.respond(changeRequests[param()].orEmpty())
        }
        post("change-requests") {
            me() ?: return@post
            val r = call.receive<ProfileChangeRequestPostDto>()
            val created = ProfileChangeRequestDto(
                newId("cr"), r.type, r.oldValue, r.newValue, r.reason, "Pending", createdAt = now().toString(),
            )
            changeRequests.getOrPut(r.userId) { mutableListOf() }.add(created)
            call.respond(created)
        }

        get("progress/chapters/{id}") {
            val me = me() ?: return@get
            val chapter = chapter(param())
            call.respond(progress[me.uid]?.get(chapter.uid)?.first ?: ProgressDto(chapter.uid, chapter.topicId))
        }
        patch("progress/chapters/{id}") {
            val me = me() ?: return@patch
            val chapter = chapter(param())
            val p = call.receive<ChapterProgressPatchDto>()
            val old = progress[me.uid]?.get(chapter.uid)?.first ?: ProgressDto(chapter.uid, chapter.topicId)
            val parts = listOf(p.notes ?: old.notes, p.video ?: old.video, p.quiz ?: old.quiz, p.game ?: old.game, p.experiment ?: old.experiment)
            val updated = ProgressDto(chapter.uid, chapter.topicId, parts[0], parts[1], parts[2], parts[3], parts[4], parts.sum() / parts.size)
            progress.getOrPut(me.uid) { mutableMapOf() }[chapter.uid] = updated to now()
            call.respond(updated)
        }
        get("users/{id}/recent-topics") {
            me() ?: return@get
            val recent = progress[param()].orEmpty().values.groupBy { it.first.topicId }.mapNotNull { (topicId, entries) ->
                val topic = seed.topics.find { it.uid == topicId } ?: return@mapNotNull null
                RecentTopicDto(
                    topic.uid, topic.name, topic.thumbnail, topic.level,
                    overall = entries.sumOf { it.first.overall } / entries.size,
                    accessedAt = entries.maxOf { it.second }.toString(),
                    subject = topic.subject,
                    subjectId = chapters[entries.first().first.chapterId]?.subjectId,
                )
            }
            call.respond(recent.sortedByDescending { it.accessedAt })
        }

        get("resources") {
            val me = me() ?: return@get
            val name = query("name")
            val type = query("type")
            val page = query("page")?.toInt() ?: 1
            val limit = query("limit")?.toInt() ?: 20
            val found = seed.resources.filter {
                (name == null || it.name.contains(name, true)) && (type == null || it.type == type)
            }
            val totalPages = maxOf(1, (found.size + limit - 1) / limit)
            call.respond(
                ResourceListResponseDto(
                    found.drop((page - 1) * limit).take(limit).map { resource(it, me.uid) },
                    PaginationDto(page, limit, found.size, totalPages, (page < totalPages), (page > 1)),
                ),
            )
        }
        get("resources/bookmarks") {
            val me = me() ?: return@get
            val marked = resourceBookmarks[me.uid].orEmpty()
            call.respond(ResourceListResponseDto(seed.resources.filter { it.uid in marked }.map { resource(it, me.uid) }))
        }
        post("resources/{id}/bookmark") {
            val me = me() ?: return@post
            val found = seed.resources.find { it.uid == param() } ?: throw NotFoundException()
            resourceBookmarks.getOrPut(me.uid) { mutableSetOf() }.add(found.uid)
            call.respond(HttpStatusCode.OK)
        }
        delete("resources/{id}/bookmark") {
            val me = me() ?: return@delete
            resourceBookmarks[me.uid]?.remove(param())
            call.respond(HttpStatusCode.OK)
        }

        get("schools") { call.respond(seed.schools) }
        get("streams/{id}") {
            me() ?: return@get
            call.respond(seed.streams.find { it.uid == param() } ?: throw NotFoundException())
        }

        post("spin-wheel/rewards") {
            val me = me() ?: return@post
            val r = call.receive<SpinWheelRewardRequestDto>()
            users[me.uid] = me.copy(coins = me.coins + (r.coin ?: 0), gems = me.gems + (r.gem ?: 0))
            val reward = listOfNotNull(r.coin?.let { "$it coins" }, r.gem?.let { "$it gems" }, r.other).joinToString()
            rewards[me.uid] = PrevSpinRewardDto(reward, now().toString())
            call.respond(HttpStatusCode.OK)
        }
        get("spin-wheel/rewards/previous") {
            val me = me() ?: return@get
            call.respond(rewards[me.uid] ?: PrevSpinRewardDto())
        }

        get("subscriptions/plans/current") {
            me() ?: return@get
            call.respond(seed.plan)
        }
        get("subscriptions/me") {
            val me = me() ?: return@get
            call.respond(LearnerSubscriptionDto(me.accessPlan, me.subscriptionExpiresAt))
        }
        post("subscriptions/checkout") {
            val me = me() ?: return@post
            val r = call.receive<SubscriptionCheckoutRequestDto>()
            if (r.planId != seed.plan.plan.uid) throw NotFoundException()
            val known = paymentKeys[r.idempotencyKey]?.let { payment(me.uid, it) }
            val created = known ?: SubscriptionPaymentDto(
                newId("pay"), seed.plan.plan.name, "PENDING", seed.plan.price.amount, seed.plan.price.currency,
                r.payerPhone, "MOBILE_MONEY", now().toString(),
            ).also {
                payments.getOrPut(me.uid) { mutableListOf() }.add(it)
                paymentKeys[r.idempotencyKey] = it.uid
            }
            call.respond(SubscriptionPaymentResponseDto(created))
        }
        get("subscriptions/payments") {
            val me = me() ?: return@get
            call.respond(payments[me.uid].orEmpty())
        }
        get("subscriptions/payments/{id}") {
            val me = me() ?: return@get
            call.respond(payment(me.uid, param()))
        }
        post("subscriptions/payments/{id}/reconcile") {
            val me = me() ?: return@post
            val payment = payment(me.uid, param())
            val list = payments.getValue(me.uid)
            val i = list.indexOf(payment)
            list[i] = list[i].copy(status = MobileMoneyProvider.status(list[i].uid))
            call.respond(SubscriptionPaymentResponseDto(list[i]))
        }

        get("topics") {
            val me = me() ?: return@get
            val subject = query("subject")
            val name = query("name")
            val found = seed.topics.filter {
                (subject == null || it.subject.equals(subject, true)) && (name == null || it.name.contains(name, true))
            }
            call.respond(found.map { topic(it, me.uid) })
        }
        get("topics/{id}") {
            val me = me() ?: return@get
            call.respond(topic(findTopic(param()), me.uid))
        }
        post("topics/{id}/bookmark") {
            val me = me() ?: return@post
            topicBookmarks.getOrPut(me.uid) { mutableSetOf() }.add(findTopic(param()).uid)
            call.respond(HttpStatusCode.OK)
        }
        delete("topics/{id}/bookmark") {
            val me = me() ?: return@delete
            topicBookmarks[me.uid]?.remove(param())
            call.respond(HttpStatusCode.OK)
        }
    }

    companion object {
        fun fromSeed(): StubBackend {
            val text = StubBackend::class.java.getResource("/seed.json")!!.readText()
            return StubBackend(json.decodeFromString(Seed.serializer(), text))
        }
    }
}

/** The port a started server listens on (useful with port 0). */
fun EmbeddedServer<*, *>.port(): Int = runBlocking { engine.resolvedConnectors().first().port }

fun main(args: Array<String>) {
    val backend = StubBackend.fromSeed()
    val server = backend.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Ekima stand-in backend on http://127.0.0.1:${server.port()}/")
    Thread.currentThread().join()
}
