// Stand-in for the app's backend (see README): its in-memory state, loaded from the seed files in stubs/backend/seed.
// Nothing here grants a pass: passExpiry and subscriptions start empty, and only test code may fill them.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import java.time.Clock
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class Department(val id: Int = 0, val name: String = "")
class Course(val id: Int = 0, val name: String = "", val department_id: Int = 0)
class BookCategory(val id: Int = 0, val name: String = "", val parent_id: Int? = null)
class Subject(val id: Int = 0, val name: String = "")
class Level(val id: Int = 0, val name: String = "", val band: String? = null, val band_label: String? = null, val subjects: List<Subject> = emptyList())
class Term(val id: Int = 0, val name: String = "")
class Kind(val value: String = "", val label: String = "")
class CbePlan(val code: String = "", val label: String = "", val days: Int = 0, val price: Double = 0.0, val daily: Int? = null, val unlimited: Boolean? = null)
class SubscriptionPlan(val id: Int = 0, val name: String = "", val description: String? = null, val price: Double = 0.0, val durationInDays: Int = 0, val type: String = "")

class Card(
    val id: Int = 0, val question: String = "", val option_a: String = "", val option_b: String = "", val option_c: String = "",
    val option_d: String = "", val correct_answer_key: String = "", val answer: String = "", val explanation: String? = null
)
class FlashcardSet(val id: Int = 0, val title: String = "", val courseId: Int = 0, val cards: List<Card> = emptyList())

class Doc(
    var id: Int = 0, var title: String = "", var description: String? = null, var courseId: Int = 0, var year: String = "",
    var level: String? = null, var type: String = "", var pages: Int = 1, var downloads: Int = 0, var views: Int = 0,
    var uploadedAt: String = "", var uploader: String = "", var status: String = "approved", var fileType: String = "pdf"
)

class Book(
    val id: Int = 0, val title: String = "", val author: String = "", val description: String = "", val categoryId: Int = 0,
    val publisher: String? = null, val publicationYear: Int? = null, val isbn: String? = null, val pages: Int = 1,
    val language: String? = null, val addedAt: String = "", var downloads: Int = 0
)

class Question(
    val id: Int = 0, val level: Int = 0, val subject: Int = 0, val term: Int = 0, val kind: String = "mcq", val marks: Int = 1,
    val prompt: String = "", val options: List<String> = emptyList(), val answer: String = "", val explanation: String = "",
    val sourcePage: Int? = null
)

class User(
    val uid: String = "", var username: String = "", var email: String = "", var imageUrl: String? = null, var courseId: Int? = null,
    var level: String? = null, var year: String? = null, var mpesa: String? = null, var fcmToken: String? = null,
    var appName: String? = null, var locale: String? = null, var onboarded: Boolean = false, val alumni: Boolean = false,
    val graduationYear: Int? = null, val alumniRole: String? = null, val staff: Boolean = false, var createdAt: String = ""
)

class Payout(val uid: String = "", val amount: Double = 0.0, val status: String = "", val createdAt: String = "")
class Download(val uid: String, val type: String, val itemId: Int, val at: LocalDateTime, var removed: Boolean = false)
class Upload(val bytes: ByteArray, val mime: String)
class ChatThread(
    val id: Long, val a: String, val b: String, var subject: String?, var status: String = "open", val createdAt: String,
    val hiddenFor: MutableSet<String> = mutableSetOf(), val lastRead: MutableMap<String, Long> = mutableMapOf()
) {
    fun peerOf(uid: String) = if (uid == a) b else a
}
class Message(
    val id: Long, val threadId: Long, val sender: String, val body: String?, val attachmentUrl: String?, val attachmentName: String?,
    val attachmentMime: String?, val createdAt: String, val idempotencyKey: String, var deleted: Boolean = false
)
class Report(val reporter: String, val messageId: Long, val reason: String, val note: String?)
class PracticeSession(val token: String, val uid: String, val questionIds: List<Int>, val answers: MutableMap<Int, Double> = linkedMapOf(), val correct: MutableSet<Int> = mutableSetOf())
class PayOrder(val id: Int, val uid: String, val plan: String, val phone: String, val amount: Double, var state: String = "pending")
class SubscriptionPayment(val id: Int, val uid: String, val planId: Int, val phone: String, var status: String = "pending")
/** A legacy subscription (get_subscription_status.php); only test code puts one in [State.subscriptions]. */
class Subscription(val planId: Int, val endMillis: Long)
class TutorTurn(val id: Long, val uid: String, val itemId: Int, val itemType: String, val title: String, val kind: String?, val question: String, val answer: String, val askedAt: String)

private class CatalogSeed(
    val departments: List<Department> = emptyList(), val courses: List<Course> = emptyList(), val years: List<String> = emptyList(),
    val levels: List<String> = emptyList(), val documents: List<Doc> = emptyList(), val bookCategories: List<BookCategory> = emptyList(),
    val books: List<Book> = emptyList(), val flashcardSets: List<FlashcardSet> = emptyList()
)
private class CbeSeed(
    val app: String? = null, val tagline: String? = null, val support: String? = null, val freeDailyQuestions: Int = 0,
    val levels: List<Level> = emptyList(), val terms: List<Term> = emptyList(), val kinds: List<Kind> = emptyList(),
    val questions: List<Question> = emptyList(), val plans: List<CbePlan> = emptyList(), val subscriptionPlans: List<SubscriptionPlan> = emptyList()
)
private class CommunitySeed(
    val dailyDownloads: Int = 0, val earningPerDownload: Double = 0.0, val updateVersionName: String = "", val changelog: List<String> = emptyList(),
    val users: List<User> = emptyList(), val payouts: List<Payout> = emptyList(), val broadcasts: List<JsonObject> = emptyList(),
    val scholarships: List<JsonObject> = emptyList(), val jobs: List<JsonObject> = emptyList(), val promos: List<JsonObject> = emptyList(),
    val posts: List<JsonObject> = emptyList()
)

/**
 * Everything the stand-in knows. Handlers run one at a time (the server locks on this object), so plain collections do.
 * [baseUrl], [apiKey] and [hmacSecret] come from the app's res/values/config.xml; [vaultSecret] from ContentVaultRepository.kt.
 */
class State(root: File, val baseUrl: String, val apiKey: String, val hmacSecret: String, val vaultSecret: String) {
    private val gson = Gson()
    private val catalog = read<CatalogSeed>(root, "catalog.json")
    private val cbe = read<CbeSeed>(root, "cbe.json")
    private val community = read<CommunitySeed>(root, "community.json")

    /** The stand-in's clock (Africa/Nairobi); test code may replace it to move to another day. */
    var clock: Clock = Clock.system(ZoneId.of("Africa/Nairobi"))

    val departments = catalog.departments
    val courses = catalog.courses
    val years = catalog.years
    val studyLevels = catalog.levels
    val documents = catalog.documents.toMutableList()
    val bookCategories = catalog.bookCategories
    val books = catalog.books.toMutableList()
    val flashcardSets = catalog.flashcardSets
    val cbeApp = cbe.app
    val cbeTagline = cbe.tagline
    val cbeSupport = cbe.support
    val freeDailyQuestions = cbe.freeDailyQuestions
    val levels = cbe.levels
    val terms = cbe.terms
    val kinds = cbe.kinds
    val questions = cbe.questions
    val cbePlans = cbe.plans
    val subscriptionPlans = cbe.subscriptionPlans
    val dailyDownloads = community.dailyDownloads
    val earningPerDownload = community.earningPerDownload
    val updateVersionName = community.updateVersionName
    /** The oldest app version code the config lets run; 0 asks for no update. */
    var minVersion = 0
    val changelog = community.changelog
    val users = community.users.associateByTo(linkedMapOf()) { it.uid }
    val payouts = community.payouts.toMutableList()
    val broadcasts = community.broadcasts
    val scholarships = community.scholarships.onEach { absolute(it, "applicationUrl"); image(it, "imageUrl", "scholarship-${it["id"]}") }
    val jobs = community.jobs.onEach { absolute(it, "applicationUrl"); image(it, "imageUrl", "job-${it["id"]}") }
    val promos = community.promos.onEach { absolute(it, "linkUrl"); image(it, "imageUrl", "promo-${it["category"]?.asString}-${it["id"]}") }
    val posts = community.posts.onEach {
        image(it, "imageUrl", "post-${it["id"]}")
        image(it, "imageThumbUrl", "post-thumb-${it["id"]}")
    }

    val savedDocuments = mutableMapOf<String, MutableSet<Int>>()
    val savedBooks = mutableMapOf<String, MutableSet<Int>>()
    val downloads = mutableListOf<Download>()
    val uploads = mutableMapOf<Int, Upload>()
    val timetables = mutableMapOf<String, JsonElement>()
    var shares = 0
    val promoClicks = mutableMapOf<Int, Int>()
    val threads = mutableListOf<ChatThread>()
    val messages = mutableListOf<Message>()
    val reports = mutableListOf<Report>()
    val blocks = mutableSetOf<Pair<String, String>>()
    val pushTokens = mutableMapOf<String, String>()
    val broadcastReads = mutableMapOf<String, MutableSet<Int>>()
    val practiceSessions = mutableMapOf<String, PracticeSession>()
    /** Questions handed out per "uid|yyyy-MM-dd", counted against [freeDailyQuestions]. */
    val practiceUsed = mutableMapOf<String, Int>()
    val practiceSeen = mutableMapOf<String, MutableSet<Int>>()
    /** The CBE pass of each user: expiry in epoch ms. Empty at start; only test code sets an entry. */
    val passExpiry = mutableMapOf<String, Long>()
    /** Legacy subscriptions by uid. Empty at start; only test code sets an entry. */
    val subscriptions = mutableMapOf<String, Subscription>()
    val payOrders = mutableListOf<PayOrder>()
    val subscriptionPayments = mutableListOf<SubscriptionPayment>()
    val tutorTurns = mutableListOf<TutorTurn>()
    val sessions = mutableMapOf<String, JsonObject>()
    /** Paths that answer 503 for now, as a server under strain does; only test code fills it. */
    val unavailable = mutableSetOf<String>()

    fun now(): LocalDateTime = LocalDateTime.now(clock)
    fun stamp(t: LocalDateTime = now()): String = t.format(TIME)
    fun nowMillis(): Long = clock.millis()
    fun today(): String = now().toLocalDate().toString()

    fun hasPass(uid: String?) = uid != null && (passExpiry[uid] ?: 0L) > nowMillis()
    fun passExpiresAt(uid: String): String? = passExpiry[uid]?.let { stamp(LocalDateTime.ofInstant(Instant.ofEpochMilli(it), clock.zone)) }

    fun course(id: Int?) = courses.firstOrNull { it.id == id }
    fun department(id: Int?) = departments.firstOrNull { it.id == id }
    fun category(id: Int?) = bookCategories.firstOrNull { it.id == id }
    fun document(id: Int?) = documents.firstOrNull { it.id == id }
    fun book(id: Int?) = books.firstOrNull { it.id == id }
    fun approved() = documents.filter { it.status == "approved" }
    fun nextDocumentId() = (documents.maxOfOrNull { it.id } ?: 0) + 1

    /** The user record for [uid], made from the token's claims when the backend has not seen it yet. */
    fun user(uid: String, claims: JsonObject? = null): User = users.getOrPut(uid) {
        User(
            uid = uid,
            username = claims?.get("name")?.asString ?: uid,
            email = claims?.get("email")?.asString ?: "",
            imageUrl = claims?.get("picture")?.asString,
            createdAt = stamp()
        )
    }

    fun fileUrl(kind: String, id: Int) = "$baseUrl/files/$kind/$id.pdf"
    fun imageUrl(name: String) = "$baseUrl/images/$name.png"

    private fun absolute(o: JsonObject, key: String) {
        val v = o[key]?.asString ?: return
        if (v.startsWith("/")) o.addProperty(key, baseUrl + v)
    }

    private fun image(o: JsonObject, key: String, name: String) {
        if (!o.has(key)) o.addProperty(key, imageUrl(name))
    }

    private inline fun <reified T> read(root: File, name: String): T =
        File(root, "stubs/backend/seed/$name").reader().use { gson.fromJson(it, T::class.java) }

    companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}
