// Stand-in for the app's backend (see README): user profiles (the raw backend calls of OnboardingRepository and
// ProfileRepository), the dashboard and earnings, peer chat, the people and alumni directories and broadcasts.
package stubs.backend

fun State.profileJson(u: User): Map<String, Any?> {
    val course = course(u.courseId)
    return mapOf(
        "uid" to u.uid, "username" to u.username, "email" to u.email, "imageUrl" to u.imageUrl, "courseId" to u.courseId?.toString(),
        "departmentName" to department(course?.department_id)?.name, "courseName" to course?.name, "levelOfStudy" to u.level,
        "yearOfStudy" to u.year, "mpesa_number" to u.mpesa
    )
}

fun State.peerJson(u: User) = mapOf(
    "user_id" to u.uid, "display_name" to u.username, "image_url" to u.imageUrl, "course_name" to course(u.courseId)?.name,
    "year_of_study" to u.year?.removePrefix("Year ")?.trim(), "level_of_study" to u.level, "is_verified_alumni" to u.alumni,
    "graduation_year" to u.graduationYear, "alumni_role" to u.alumniRole, "messages_sent" to messages.count { it.sender == u.uid && !it.deleted }
)

private fun State.blocked(a: String, b: String) = (a to b) in blocks || (b to a) in blocks
private fun State.visible(t: ChatThread) = messages.filter { it.threadId == t.id && !it.deleted }
private fun State.unread(t: ChatThread, uid: String) = visible(t).count { it.sender != uid && it.id > (t.lastRead[uid] ?: 0L) }
private fun State.myThreads(uid: String) = threads.filter { (it.a == uid || it.b == uid) && uid !in it.hiddenFor }

fun State.threadJson(t: ChatThread, uid: String): Map<String, Any?> {
    val peer = user(t.peerOf(uid))
    val last = visible(t).lastOrNull()
    return mapOf(
        "id" to t.id, "peer_user_id" to peer.uid, "peer_name" to peer.username, "peer_image_url" to peer.imageUrl, "subject" to t.subject,
        "status" to t.status, "last_message" to (last?.body ?: last?.attachmentName), "last_message_at" to (last?.createdAt ?: t.createdAt),
        "unread_count" to unread(t, uid)
    )
}

fun State.messageJson(m: Message): Map<String, Any?> {
    val sender = user(m.sender)
    return mapOf(
        "id" to m.id, "thread_id" to m.threadId, "sender_user_id" to m.sender, "sender_name" to sender.username,
        "sender_image_url" to sender.imageUrl, "sent_as_staff" to sender.staff, "body" to m.body, "attachment_url" to m.attachmentUrl,
        "attachment_name" to m.attachmentName, "attachment_mime" to m.attachmentMime, "created_at" to m.createdAt
    )
}

private fun Req.thread(uid: String): ChatThread =
    st.threads.firstOrNull { it.id == long("thread_id") && (it.a == uid || it.b == uid) } ?: throw HttpError(404, "That conversation was not found.")

private fun ack(message: String? = null, ok: Boolean = true) = mapOf("status" to if (ok) "success" else "error", "message" to message)

/** The target of a raw profile call: its firebase_uid, else the caller. */
private fun Req.target(): String = str("firebase_uid") ?: user()

private fun State.earnings(uid: String): Triple<Double, Double, Double> {
    val total = documents.filter { it.uploader == uid && it.status == "approved" }.sumOf { it.downloads } * earningPerDownload
    val mine = payouts.filter { it.uid == uid }
    val pending = mine.filter { it.status == "pending" }.sumOf { it.amount }
    return Triple(total, (total - mine.sumOf { it.amount }).coerceAtLeast(0.0), pending)
}

internal fun BackendStandIn.Companion.communityRoutes() {
    post("sync_user.php") {
        val u = st.user(target())
        str("email")?.let { u.email = it }
        str("username")?.let { u.username = it }
        str("image_url")?.let { u.imageUrl = it }
        str("fcm_token")?.let { u.fcmToken = it }
        str("app_name")?.let { u.appName = it }
        str("device_locale")?.let { u.locale = it }
        mapOf("status" to "success", "message" to "User synced", "onboarding_complete" to u.onboarded)
    }
    get("get_onboarding_status.php") {
        mapOf("status" to "success", "onboarding_complete" to (st.users[target()]?.onboarded == true))
    }
    post("complete_onboarding.php") {
        val u = st.user(target())
        val course = st.course(int("course_id")) ?: throw HttpError(400, "Choose a course.")
        u.courseId = course.id
        u.year = need("year_of_study")
        u.level = need("level_of_study")
        u.onboarded = true
        mapOf("status" to "success", "message" to "Onboarding complete")
    }
    get("get_user_profile.php") {
        val u = st.users[target()] ?: throw HttpError(404, "That user was not found.")
        mapOf("status" to "success", "data" to st.profileJson(u))
    }
    post("update_user_profile.php") {
        val u = st.users[target()] ?: throw HttpError(404, "That user was not found.")
        int("course_id")?.let { u.courseId = (st.course(it) ?: throw HttpError(400, "Choose a course.")).id }
        str("year_of_study")?.let { u.year = it }
        str("level_of_study")?.let { u.level = it }
        mapOf("status" to "success", "message" to "Profile updated")
    }
    post("update_mpesa_number.php") {
        val u = st.user(target())
        val number = need("mpesa_number")
        if (number.count { it.isDigit() } < 9) throw HttpError(400, "Enter a full M-Pesa number.")
        u.mpesa = number
        mapOf("status" to "success", "message" to "M-Pesa number updated")
    }
    get("get_user_documents.php") {
        val uid = target()
        val mine = st.approved().filter { it.uploader == uid }.sortedByDescending { it.uploadedAt }
        pageOf(mine, int("page") ?: 1, 10).map { mapOf("id" to it.id, "title" to it.title, "downloadCount" to it.downloads, "fileType" to it.fileType) }
    }
    fun Req.others() = st.users.values.filter { it.uid != str("exclude_uid") && !it.staff }
    get("get_all_users.php") {
        val search = str("search")
        val found = others().filter { search == null || "${it.username} ${it.email}".contains(search, true) }.sortedBy { it.username }
        val users = if (search != null) found else pageOf(found, int("page") ?: 1, int("limit") ?: 20)
        mapOf("status" to "success", "users" to users.map { st.profileJson(it) })
    }
    get("get_user_count.php") { mapOf("status" to "success", "total_users" to others().size) }

    get("dashboard_data.php") {
        val u = st.user(user())
        val mine = st.documents.filter { it.uploader == u.uid }
        val approved = mine.filter { it.status == "approved" }
        val (total, available, _) = st.earnings(u.uid)
        mapOf(
            "username" to u.username, "profileImageUrl" to u.imageUrl, "welcomeMessage" to "Welcome back, ${u.username.substringBefore(" ")}!",
            "userStats" to mapOf(
                "downloadsOnMyNotes" to approved.sumOf { it.downloads }, "approved_notes" to approved.size,
                "pending_notes" to mine.count { it.status == "pending" }, "rejected_notes" to mine.count { it.status == "rejected" },
                "total_earnings" to total, "availableForPayout" to available
            ),
            "communityStats" to mapOf(
                "total_documents" to st.approved().size, "total_users" to st.users.values.count { !it.staff },
                "total_downloads" to st.approved().sumOf { it.downloads }
            ),
            "popularDocuments" to st.approved().sortedByDescending { it.downloads }.take(5).map {
                mapOf("id" to it.id, "title" to it.title, "course" to st.course(it.courseId)?.name.orEmpty(),
                    "uploader" to st.user(it.uploader).username, "downloadCount" to it.downloads, "timestamp" to it.uploadedAt)
            },
            "userProfileUrl" to "${st.baseUrl}/links/profile/${u.uid}",
            "approvedDocuments" to approved.map { mapOf("id" to it.id, "title" to it.title, "downloadCount" to it.downloads, "fileType" to it.fileType) }
        )
    }
    get("get_affiliate_earnings.php") {
        val (total, available, pending) = st.earnings(target())
        mapOf("status" to "success", "data" to mapOf("total_earnings" to total, "available_for_payout" to available, "pending_balance" to pending))
    }
    get("get_payout_history.php") {
        val uid = target()
        mapOf("status" to "success", "data" to st.payouts.filter { it.uid == uid }.sortedByDescending { it.createdAt }
            .map { mapOf("amount" to it.amount, "status" to it.status, "createdAt" to it.createdAt) })
    }

    get("chat_unread.php") {
        val uid = user()
        val reads = st.broadcastReads[uid].orEmpty()
        mapOf("status" to "success", "unread" to st.myThreads(uid).sumOf { st.unread(it, uid) },
            "broadcast_unread" to st.broadcasts.count { it["id"].asInt !in reads })
    }
    get("chat_threads.php") {
        val uid = user()
        val threads = st.myThreads(uid).map { st.threadJson(it, uid) }.sortedByDescending { it["last_message_at"] as String }
        mapOf("status" to "success", "threads" to pageOf(threads, int("page") ?: 1, 20))
    }
    get("chat_messages.php") {
        val uid = user()
        val t = thread(uid)
        val before = long("before_id")
        val earlier = st.visible(t).filter { before == null || it.id < before }
        val page = earlier.takeLast((int("limit") ?: 30).coerceAtLeast(1))
        if (before == null) earlier.lastOrNull()?.let { t.lastRead[uid] = maxOf(t.lastRead[uid] ?: 0L, it.id) }
        mapOf("status" to "success", "thread" to st.threadJson(t, uid), "messages" to page.map { st.messageJson(it) },
            "has_more" to (earlier.size > page.size))
    }
    post("chat_send.php") {
        val uid = user()
        val t = thread(uid)
        val key = need("idempotency_key")
        st.messages.firstOrNull { it.sender == uid && it.idempotencyKey == key }?.let { return@post ack("Sent") + ("id" to it.id) }
        val body = str("body")?.trim()
        if (body == null && str("attachment_url") == null) return@post ack("Write a message first.", ok = false)
        if (st.blocked(uid, t.peerOf(uid))) return@post ack("You can't message this person.", ok = false)
        val m = Message(
            (st.messages.maxOfOrNull { it.id } ?: 0L) + 1, t.id, uid, body, str("attachment_url"), str("attachment_name"),
            str("attachment_mime"), st.stamp(), key
        )
        st.messages += m
        t.hiddenFor.clear()
        t.lastRead[uid] = m.id
        ack("Sent") + ("id" to m.id)
    }
    post("chat_thread_open.php") {
        val uid = user()
        val peer = st.users[need("peer_user_id")] ?: return@post ack("That person was not found.", ok = false)
        if (peer.uid == uid) return@post ack("You can't start a chat with yourself.", ok = false)
        if (st.blocked(uid, peer.uid)) return@post ack("You can't message this person.", ok = false)
        val t = st.threads.firstOrNull { setOf(it.a, it.b) == setOf(uid, peer.uid) }
            ?: ChatThread((st.threads.maxOfOrNull { it.id } ?: 0L) + 1, uid, peer.uid, str("subject"), createdAt = st.stamp()).also { st.threads += it }
        t.hiddenFor -= uid
        mapOf("status" to "success", "thread_id" to t.id)
    }
    post("chat_thread_hide.php") {
        val uid = user()
        thread(uid).hiddenFor += uid
        ack()
    }
    post("chat_message_delete.php") {
        val uid = user()
        val m = st.messages.firstOrNull { it.id == long("message_id") && !it.deleted } ?: return@post ack("That message was not found.", ok = false)
        if (m.sender != uid) return@post ack("You can only delete your own messages.", ok = false)
        m.deleted = true
        ack()
    }
    post("chat_report.php") {
        val uid = user()
        val m = st.messages.firstOrNull { m -> m.id == long("message_id") && st.threads.any { it.id == m.threadId && (it.a == uid || it.b == uid) } }
            ?: return@post ack("That message was not found.", ok = false)
        st.reports += Report(uid, m.id, need("reason"), str("note"))
        ack("Thanks. The message was reported.")
    }
    post("chat_block.php") {
        val uid = user()
        val target = st.users[need("target_user_id")]?.takeIf { it.uid != uid } ?: return@post ack("That person was not found.", ok = false)
        st.blocks += uid to target.uid
        ack("Blocked")
    }
    post("chat_push_token.php") {
        st.pushTokens[user()] = need("token")
        ack()
    }
    get("chat_peers.php") {
        val uid = user()
        val q = str("q")
        val peers = st.users.values.filter { it.uid != uid && !it.staff && !st.blocked(uid, it.uid) }
            .filter { q == null || "${it.username} ${st.course(it.courseId)?.name.orEmpty()}".contains(q, true) }.sortedBy { it.username }
        val page = int("page") ?: 0
        mapOf("status" to "success", "peers" to pageOf(peers, page, 20, first = 0).map { st.peerJson(it) }, "has_more" to ((page + 1) * 20 < peers.size))
    }
    get("alumni_list.php") {
        val q = str("q")
        val alumni = st.users.values.filter { u ->
            u.alumni && (int("course_id") == null || u.courseId == int("course_id")) &&
                (q == null || "${u.username} ${u.alumniRole.orEmpty()} ${st.course(u.courseId)?.name.orEmpty()}".contains(q, true))
        }.sortedByDescending { it.graduationYear }
        mapOf("status" to "success", "alumni" to alumni.map { st.peerJson(it) })
    }
    get("broadcasts.php") {
        val reads = st.broadcastReads[user()].orEmpty()
        val list = st.broadcasts.sortedByDescending { it["sent_at"]?.asString }.map { b ->
            b.deepCopy().also { it.addProperty("is_read", b["id"].asInt in reads); it.addProperty("image_url", st.imageUrl("broadcast-${b["id"]}")) }
        }
        mapOf("status" to "success", "broadcasts" to list, "unread_count" to list.count { !it["is_read"].asBoolean })
    }
    post("broadcast_read.php") {
        st.broadcastReads.getOrPut(user()) { mutableSetOf() } += st.broadcasts.map { it["id"].asInt }
        ack()
    }
}
