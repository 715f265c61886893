// Stand-in for the app's backend (see README): the CBE API (bootstrap, pass, practice), the AI tutor and explanations
// (answered plainly from the stored item's own text), the billing calls and the app/server config calls.
// Billing: api/me and the subscription status answer unpaid; payments open orders that stay pending, as nothing here
// confirms them. A pass exists only where test code puts one in State.passExpiry or State.subscriptions.
package stubs.backend

import java.time.Instant
import java.time.LocalDateTime
import java.util.UUID
import kotlin.math.roundToInt

private val STOP_WORDS = setOf("what", "which", "when", "where", "who", "why", "how", "does", "the", "and", "for", "with", "that", "this",
    "from", "are", "was", "about", "explain", "tell", "into", "can", "you", "give", "there")

private fun words(s: String) = s.lowercase().split(Regex("[^a-z0-9]+")).filter { it.length > 2 && it !in STOP_WORDS }.toSet()
private fun normalize(s: String) = s.lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()

private class TutorItem(val title: String, val kind: String?, val text: String)

private fun State.tutorItem(id: Int, type: String): TutorItem? = when (type.lowercase()) {
    "book", "books" -> book(id)?.let { TutorItem(it.title, "Book", "${it.description} Written by ${it.author}.") }
    "flashcard", "flashcards" -> flashcardSets.firstOrNull { it.id == id }?.let { set ->
        TutorItem(set.title, "Flashcards", set.cards.joinToString(" ") { "${it.question} ${it.answer}. ${it.explanation.orEmpty()}" })
    }
    else -> document(id)?.let { TutorItem(it.title, it.type, it.description.orEmpty()) }
}

/** The item's sentences that share the most words with the question, or what the item covers when none does. */
private fun plainAnswer(item: TutorItem, question: String): String {
    val asked = words(question)
    val sentences = item.text.split(Regex("(?<=[.!?])\\s+")).filter { it.isNotBlank() }
    val best = sentences.map { it to (words(it) intersect asked).size }.filter { it.second > 0 }.sortedByDescending { it.second }.take(2)
    return if (best.isNotEmpty()) "From \"${item.title}\": ${best.joinToString(" ") { it.first }}"
    else "\"${item.title}\" does not answer that directly. It covers: ${sentences.take(2).joinToString(" ").ifBlank { item.title }}"
}

private fun State.used(uid: String?) = uid?.let { practiceUsed["$it|${today()}"] } ?: 0

private fun State.entitlement(uid: String?): Map<String, Any?> = if (hasPass(uid)) mapOf("used" to used(uid), "unmetered" to true)
    else mapOf("cap" to freeDailyQuestions, "used" to used(uid), "remaining" to (freeDailyQuestions - used(uid)).coerceAtLeast(0), "unmetered" to false)

private fun State.me(uid: String?) = mapOf(
    "signed_in" to (uid != null), "has_pass" to hasPass(uid),
    "pass" to uid?.takeIf { hasPass(it) }?.let { mapOf("expires_at" to passExpiresAt(it)) }, "plans" to cbePlans
)

private fun Req.session(uid: String, token: String?) =
    st.practiceSessions[token ?: throw HttpError(400, "token is required.")]?.takeIf { it.uid == uid } ?: throw HttpError(404, "That practice set was not found.")

private fun Req.record(uid: String, itemId: Int, itemType: String, item: TutorItem, question: String): Pair<TutorTurn, Boolean> {
    st.tutorTurns.firstOrNull { it.uid == uid && it.itemId == itemId && it.itemType == itemType && normalize(it.question) == normalize(question) }
        ?.let { return it to true }
    val recent = st.tutorTurns.count { it.uid == uid && LocalDateTime.parse(it.askedAt, State.TIME) > st.now().minusMinutes(1) }
    if (recent >= 10) throw HttpError(429, "You are asking quickly. Wait a minute and try again.")
    val turn = TutorTurn((st.tutorTurns.maxOfOrNull { it.id } ?: 0L) + 1, uid, itemId, itemType, item.title, item.kind, question,
        plainAnswer(item, question), st.stamp())
    st.tutorTurns += turn
    return turn to false
}

private fun Req.checkApiKey() {
    if (header("X-Api-Key") != st.apiKey) throw HttpError(401, "A valid X-Api-Key is required.")
}

internal fun BackendStandIn.Companion.cbeRoutes() {
    get("bootstrap") {
        val kinds = st.kinds.map { k -> mapOf("value" to k.value, "label" to k.label, "count" to st.questions.count { it.kind == k.value }) }
        mapOf("status" to "success", "data" to mapOf(
            "app" to st.cbeApp, "tagline" to st.cbeTagline, "support" to st.cbeSupport, "levels" to st.levels, "terms" to st.terms,
            "kinds" to kinds, "entitlement" to st.entitlement(uid),
            "counts" to mapOf("documents" to st.approved().size, "questions" to st.questions.size, "levels" to st.levels.size,
                "subjects" to st.levels.flatMap { l -> l.subjects.map { it.id } }.distinct().size)
        ) + st.me(uid))
    }
    get("me") { mapOf("status" to "success", "data" to st.me(uid)) }
    post("pay/start") {
        val uid = user()
        val plan = st.cbePlans.firstOrNull { it.code == str("plan") } ?: throw HttpError(400, "Choose a plan.")
        val phone = need("phone")
        if (phone.count { it.isDigit() } < 9) throw HttpError(400, "Enter a valid M-Pesa number.")
        val order = PayOrder(st.payOrders.size + 1, uid, plan.code, phone, plan.price)
        st.payOrders += order
        mapOf("status" to "success", "order" to order.id, "amount" to order.amount,
            "message" to "Payment request recorded. It stays pending until M-Pesa confirms it.")
    }
    get("pay/status") {
        val uid = user()
        val order = st.payOrders.firstOrNull { it.id == int("order") && it.uid == uid } ?: throw HttpError(404, "That order was not found.")
        mapOf("status" to "success", "state" to order.state, "message" to "Waiting for M-Pesa to confirm the payment.",
            "has_pass" to st.hasPass(uid), "expires_at" to st.passExpiresAt(uid)?.takeIf { st.hasPass(uid) })
    }

    post("practice/start") {
        val uid = user()
        val level = st.levels.firstOrNull { it.id == int("level_id") } ?: throw HttpError(404, "That grade was not found.")
        val subject = int("subject_id")
        val pool = st.questions.filter { it.level == level.id && (subject == null || it.subject == subject) }
        if (pool.isEmpty()) throw HttpError(404, "There are no questions for that choice yet.")
        val pass = st.hasPass(uid)
        val remaining = st.freeDailyQuestions - st.used(uid)
        if (!pass && remaining <= 0) throw HttpError(429, "You have used today's free questions. The counter resets tomorrow.")
        val seen = st.practiceSeen.getOrPut(uid) { mutableSetOf() }
        val count = minOf((int("count") ?: 10).coerceIn(1, 50), if (pass) Int.MAX_VALUE else remaining)
        val picked = (pool.filter { it.id !in seen } + pool.filter { it.id in seen }).take(count)
        seen += picked.map { it.id }
        st.practiceUsed["$uid|${st.today()}"] = st.used(uid) + picked.size
        val session = PracticeSession(UUID.randomUUID().toString(), uid, picked.map { it.id })
        st.practiceSessions[session.token] = session
        mapOf("status" to "success", "data" to mapOf("token" to session.token, "count" to picked.size, "questions" to picked.map {
            mapOf("id" to it.id, "kind" to it.kind, "marks" to it.marks, "prompt" to it.prompt, "options" to it.options, "source_page" to it.sourcePage)
        }))
    }
    post("practice/answer") {
        val uid = user()
        val session = session(uid, str("token"))
        val q = st.questions.firstOrNull { it.id == int("question_id") && it.id in session.questionIds }
            ?: throw HttpError(400, "That question is not in this set.")
        val answer = need("answer").trim()
        val expected = if (q.options.isNotEmpty()) q.options.getOrNull(q.answer.uppercase().first() - 'A') ?: q.answer else q.answer
        val new = q.id !in session.answers
        if (new) {
            val right = if (q.options.isNotEmpty()) answer.equals(q.answer, true) else normalize(answer) == normalize(q.answer)
            session.answers[q.id] = if (right) q.marks.toDouble() else 0.0
            if (right) session.correct += q.id
        }
        mapOf("status" to "success", "data" to mapOf(
            "new" to new, "correct" to (q.id in session.correct), "marks" to q.marks, "marks_awarded" to session.answers[q.id],
            "expected" to expected, "explanation" to q.explanation, "answered" to session.answers.size, "count" to session.questionIds.size,
            "done" to (session.answers.size == session.questionIds.size),
            "next_question_id" to session.questionIds.firstOrNull { it !in session.answers }
        ))
    }
    get("practice/result") {
        val session = session(user(), str("token"))
        val total = session.questionIds.sumOf { id -> st.questions.first { it.id == id }.marks }.toDouble()
        val marks = session.answers.values.sum()
        mapOf("status" to "success", "data" to mapOf(
            "answered" to session.answers.size, "total" to session.questionIds.size, "correct" to session.correct.size,
            "marks" to marks, "percent" to if (total > 0) (marks * 100 / total).roundToInt() else 0
        ))
    }

    post("ai_tutor.php") {
        val uid = user()
        val question = str("question")?.trim() ?: return@post mapOf("success" to false, "message" to "Ask a question first.")
        val itemId = int("itemId") ?: throw HttpError(400, "itemId is required.")
        val itemType = str("itemType") ?: "document"
        val item = st.tutorItem(itemId, itemType) ?: throw HttpError(404, "That item was not found.")
        val (turn, cached) = record(uid, itemId, itemType, item, question)
        mapOf("success" to true, "answer" to turn.answer, "cached" to cached)
    }
    post("ask") {
        val uid = user()
        val question = str("question")?.trim() ?: return@post mapOf("success" to false, "message" to "Ask a question first.")
        val doc = int("document_id")?.let { st.document(it) ?: throw HttpError(404, "That document was not found.") }
            ?: st.approved().maxByOrNull { (words("${it.title} ${it.description}") intersect words(question)).size }
            ?: return@post mapOf("success" to false, "message" to "No document covers that yet.")
        mapOf("success" to true, "answer" to record(uid, doc.id, "document", st.tutorItem(doc.id, "document")!!, question).first.answer)
    }
    get("ai_tutor_history.php") {
        val uid = user()
        val mine = st.tutorTurns.filter { it.uid == uid }
        val itemId = int("itemId")
        val itemType = str("itemType")
        if (itemId != null && itemType != null) {
            val turns = mine.filter { it.itemId == itemId && it.itemType == itemType }
            val title = turns.firstOrNull()?.title ?: st.tutorItem(itemId, itemType)?.title ?: throw HttpError(404, "That item was not found.")
            mapOf("success" to true, "item" to mapOf("itemId" to itemId, "itemType" to itemType, "title" to title),
                "messages" to turns.map { mapOf("id" to it.id, "question" to it.question, "answer" to it.answer, "askedAt" to it.askedAt) })
        } else mapOf("success" to true, "threads" to mine.groupBy { it.itemId to it.itemType }.values.map { turns ->
            val last = turns.last()
            mapOf("itemId" to last.itemId, "itemType" to last.itemType, "title" to last.title, "kind" to last.kind, "turns" to turns.size,
                "lastAskedAt" to last.askedAt)
        }.sortedByDescending { it["lastAskedAt"] as String })
    }
    post("ai_tutor_history.php") {
        val uid = user()
        val removed = when (str("action")) {
            "delete" -> {
                val itemId = int("itemId") ?: throw HttpError(400, "itemId is required.")
                st.tutorTurns.filter { it.uid == uid && it.itemId == itemId && it.itemType == str("itemType") }
            }
            "delete_all" -> st.tutorTurns.filter { it.uid == uid }
            else -> throw HttpError(400, "action must be delete or delete_all.")
        }
        st.tutorTurns -= removed.toSet()
        mapOf("success" to true, "removed" to removed.size, "message" to "${removed.size} removed")
    }
    post("get_explanation.php") {
        val question = normalize(need("question"))
        val card = st.flashcardSets.flatMap { it.cards }.firstOrNull { normalize(it.question) == question }
            ?: return@post mapOf("success" to false, "message" to "No explanation is stored for this question.")
        mapOf("success" to true, "explanation" to (card.explanation ?: "The answer is ${card.answer}."))
    }

    get("get_subscription_plans.php") { mapOf("status" to "success", "data" to st.subscriptionPlans.filter { it.type == "semester" }) }
    get("get_subscription_status.php") {
        val sub = st.subscriptions[user()]?.takeIf { it.endMillis > st.nowMillis() }
        mapOf("status" to "success", "data" to mapOf("isSubscribed" to (sub != null), "planId" to sub?.planId,
            "endDate" to sub?.let { st.stamp(LocalDateTime.ofInstant(Instant.ofEpochMilli(it.endMillis), st.clock.zone)) }))
    }
    post("initiate_subscription_payment.php") {
        val uid = user()
        val plan = st.subscriptionPlans.firstOrNull { it.id == int("planId") }
            ?: return@post mapOf("status" to "error", "message" to "That plan was not found.")
        val phone = str("phoneNumber").orEmpty()
        if (phone.count { it.isDigit() } < 9) return@post mapOf("status" to "error", "message" to "Enter a valid M-Pesa number.")
        st.subscriptionPayments += SubscriptionPayment(st.subscriptionPayments.size + 1, uid, plan.id, phone)
        mapOf("status" to "success", "message" to "Payment request recorded. It stays pending until M-Pesa confirms it.")
    }
    get("subscription_payment_status.php") {
        val uid = user()
        val payment = st.subscriptionPayments.lastOrNull { it.uid == uid && it.id > (int("afterId") ?: 0) }
        mapOf("status" to "success", "data" to payment?.let {
            mapOf("id" to it.id, "paymentStatus" to it.status, "resultDesc" to "Waiting for M-Pesa to confirm the payment.")
        })
    }
    post("app_config_v2.php") {
        mapOf("status" to "success", "expressPass" to st.subscriptionPlans.firstOrNull { it.type == "express" },
            "semesterUpgrade" to st.subscriptionPlans.firstOrNull { it.type == "upgrade" })
    }

    get("ad-config-v2.php") {
        checkApiKey()
        BackendStandIn.signed(mapOf("min_version" to st.minVersion, "update_version_name" to st.updateVersionName, "changelog" to st.changelog,
            "copyright_year" to st.now().year.toString()), st.hmacSecret)
    }
    post("session.php") {
        checkApiKey()
        val id = need("session_id")
        val session = st.sessions.getOrPut(id) { com.google.gson.JsonObject() }
        when (need("action")) {
            "start", "end" -> json.entrySet().forEach { (k, v) -> if (k != "action") session.add(k, v) }
            else -> throw HttpError(400, "action must be start or end.")
        }
        mapOf("status" to "success")
    }
    get("get_mobile_config.php") {
        need("firebase_uid")
        mapOf("status" to "success", "data" to mapOf("apiKey" to st.apiKey, "modelName" to "plain-text tutor (stand-in)"))
    }
}
