// Stand-in for the app's backend (see README): documents, books, search, saves, downloads and the daily quota, uploads,
// files, flashcards, filters, listings (scholarships, jobs, promos, content vault) and timetables.
package stubs.backend

import com.google.gson.JsonObject
import java.time.LocalTime

private fun sizeLabel(bytes: Int) = if (bytes < 1024 * 1024) "%.1f KB".format(bytes / 1024.0) else "%.1f MB".format(bytes / 1048576.0)

fun State.documentFile(d: Doc): ByteArray = uploads[d.id]?.bytes ?: Pdf.write(d.title, d.description.orEmpty(), d.pages)
fun State.bookFile(b: Book): ByteArray = Pdf.write(b.title, "${b.author}. ${b.description}", b.pages)

fun State.documentJson(d: Doc, uid: String?): Map<String, Any?> {
    val course = course(d.courseId)
    val url = fileUrl("documents", d.id)
    return mapOf(
        "id" to d.id, "title" to d.title, "description" to d.description,
        "department" to department(course?.department_id)?.name.orEmpty(), "course" to course?.name.orEmpty(),
        "yearOfStudy" to d.year, "levelOfStudy" to d.level, "documentType" to d.type, "page_count" to d.pages,
        "fileType" to d.fileType, "fileSize" to sizeLabel(documentFile(d).size), "downloadCount" to d.downloads,
        "viewCount" to d.views, "uploadedAt" to d.uploadedAt, "downloadUrl" to url,
        "is_saved" to (savedDocuments[uid]?.contains(d.id) == true), "previewUrl" to url
    )
}

private fun State.categoryName(b: Book) = category(b.categoryId)?.name.orEmpty()
private fun State.cover(b: Book) = imageUrl("book-${b.id}")

fun State.bookJson(b: Book) = mapOf(
    "id" to b.id, "title" to b.title, "author" to b.author, "description" to b.description,
    "cover_image_url" to cover(b), "file_url" to fileUrl("books", b.id), "category_name" to categoryName(b)
)

private fun matches(search: String?, vararg fields: String?) =
    search == null || fields.filterNotNull().joinToString(" ").contains(search.trim(), ignoreCase = true)

/** Approved documents after the department, course, year, document_type and search filters, sorted by sort. */
private fun Req.filteredDocuments(): List<Doc> {
    val department = int("department")
    val course = int("course")
    val year = str("year")
    val type = str("document_type")
    val search = str("search")
    return st.approved().filter { d ->
        val c = st.course(d.courseId)
        (department == null || c?.department_id == department) && (course == null || d.courseId == course) &&
            (year == null || d.year.equals(year, true)) && (type == null || d.type.equals(type, true)) &&
            matches(search, d.title, d.description, c?.name, d.type)
    }.sortedWith(if (str("sort") == "views") compareByDescending<Doc> { it.views }.thenByDescending { it.id }
        else compareByDescending<Doc> { it.uploadedAt }.thenByDescending { it.id })
}

/** The caller's saved ids in [byUser]. */
private fun Req.saves(byUser: MutableMap<String, MutableSet<Int>>) = byUser.getOrPut(user()) { linkedSetOf() }

/** The categories [id] stands for: itself and its sub-categories. */
private fun State.categoryTree(id: Int): Set<Int> =
    setOf(id) + bookCategories.filter { it.parent_id == id }.flatMap { categoryTree(it.id) }

private fun State.owned(uid: String, type: String, id: Int) = downloads.any { it.uid == uid && it.type == type && it.itemId == id }
private fun State.downloadsToday(uid: String) = downloads.count { it.uid == uid && it.at.toLocalDate() == now().toLocalDate() }

private fun Req.listing(items: List<JsonObject>, vararg filters: String): List<JsonObject> {
    val search = str("search")
    return items.filter { item ->
        item["isActive"]?.asBoolean != false &&
            matches(search, item["title"]?.asString, item["company"]?.asString, item["provider"]?.asString, item["description"]?.asString) &&
            filters.all { f -> str(f).let { it == null || item[f]?.asString?.contains(it, ignoreCase = true) == true } }
    }.sortedByDescending { it["createdAt"]?.asString }
}

private fun Req.paged(items: List<JsonObject>): Map<String, Any?> {
    val page = int("page") ?: 1
    val size = int("pageSize") ?: 20
    return mapOf(
        "status" to "success", "data" to pageOf(items, page, size),
        "pagination" to mapOf("page" to page, "pageSize" to size, "total" to items.size, "totalPages" to (items.size + size - 1) / size)
    )
}

/** Multipart form parts by name: (filename or null, content type, bytes). */
private fun Req.parts(): Map<String, Triple<String?, String, ByteArray>> {
    val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
    if (boundary.isEmpty()) return emptyMap()
    return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n", "")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        val type = Regex("Content-Type:\\s*(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "text/plain"
        name to Triple(filename, type, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }.toMap()
}

internal fun BackendStandIn.Companion.catalogRoutes() {
    get("fetch_kmtc.php") {
        mapOf("status" to "success", "data" to pageOf(filteredDocuments(), int("page") ?: 1, int("pageSize") ?: 20).map { st.documentJson(it, uid) })
    }
    get("get_document_details.php") {
        val d = st.document(int("id"))?.takeIf { it.status == "approved" || it.uploader == uid } ?: throw HttpError(404, "That document was not found.")
        st.documentJson(d, uid)
    }
    get("get_saved_documents.php") {
        val uid = user()
        st.savedDocuments[uid].orEmpty().reversed().mapNotNull { st.document(it) }.map { st.documentJson(it, uid) }
    }
    for (action in listOf("save", "unsave")) post("${action}_document.php") {
        val saves = saves(st.savedDocuments)
        val d = st.document(int("document_id")) ?: throw HttpError(404, "That document was not found.")
        if (action == "save") saves += d.id else saves -= d.id
        mapOf("status" to "success", "is_saved" to (d.id in saves))
    }
    post("increment_view.php") {
        val d = st.document(int("document_id")) ?: throw HttpError(404, "That document was not found.")
        d.views++
        mapOf("status" to "success", "viewCount" to d.views)
    }
    get("check_updates.php") {
        val since = str("since").orEmpty().let { s -> s.toLongOrNull()?.let { st.stamp(java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(if (it < 1e11) it * 1000 else it), st.clock.zone)) } ?: s }
        val newest = st.approved().filter { it.uploadedAt > since }.maxByOrNull { it.uploadedAt }
        mapOf("status" to "success", "data" to newest?.let { mapOf("title" to it.title, "uploaded_at" to it.uploadedAt) })
    }
    get("advanced_search_fetch_kmtc.php") {
        val bookSearch = str("department") == null && str("course") == null && str("year") == null
        val docs = filteredDocuments().map { d ->
            st.documentJson(d, uid).filterKeys { it !in setOf("levelOfStudy", "documentType", "viewCount", "is_saved", "previewUrl") } +
                ("resultType" to "document") + ("sortKey" to if (str("sort") == "views") d.views.toString().padStart(9, '0') else d.uploadedAt)
        }
        val books = if (!bookSearch) emptyList() else st.books.filter { matches(str("search"), it.title, it.author, it.description, st.categoryName(it)) }.map { b ->
            mapOf(
                "id" to b.id, "resultType" to "book", "title" to b.title, "description" to b.description, "department" to "N/A",
                "course" to st.categoryName(b), "yearOfStudy" to (b.publicationYear?.toString() ?: "N/A"), "fileType" to "pdf",
                "fileSize" to sizeLabel(st.bookFile(b).size), "page_count" to b.pages, "downloadCount" to b.downloads,
                "uploadedAt" to b.addedAt, "downloadUrl" to st.fileUrl("books", b.id),
                "sortKey" to if (str("sort") == "views") b.downloads.toString().padStart(9, '0') else b.addedAt
            )
        }
        val all = (docs + books).sortedByDescending { it["sortKey"] as String }.map { it - "sortKey" }
        mapOf("status" to "success", "itemCount" to all.size, "data" to pageOf(all, int("page") ?: 1, int("pageSize") ?: 20))
    }

    get("get_books_kmtc.php") {
        val category = int("category")?.let { st.categoryTree(it) }
        val books = st.books.filter { (category == null || it.categoryId in category) && matches(str("search"), it.title, it.author, it.description) }
            .sortedByDescending { it.addedAt }
        val page = int("page") ?: 1
        val limit = int("limit") ?: 20
        mapOf(
            "status" to "success", "message" to "${books.size} books",
            "data" to mapOf(
                "featured_categories" to st.bookCategories, "books" to pageOf(books, page, limit).map { st.bookJson(it) },
                "pagination" to mapOf("page" to page, "limit" to limit, "total_books" to books.size, "total_pages" to (books.size + limit - 1) / limit)
            )
        )
    }
    get("get_book_details.php") {
        val b = st.book(int("book_id")) ?: throw HttpError(404, "That book was not found.")
        val book = st.bookJson(b) + mapOf(
            "file_type" to "pdf", "publication_year" to b.publicationYear, "publisher" to b.publisher, "isbn" to b.isbn,
            "page_count" to b.pages, "language" to b.language, "category_id" to b.categoryId, "share_count" to st.shares,
            "isSaved" to (st.savedBooks[uid]?.contains(b.id) == true)
        )
        val family = st.categoryTree(st.category(b.categoryId)?.parent_id ?: b.categoryId)
        val related = st.books.filter { it.categoryId in family && it.id != b.id }.take(4)
            .map { mapOf("id" to it.id, "title" to it.title, "author" to it.author, "cover_image_url" to st.cover(it)) }
        mapOf("status" to "success", "message" to "Book found", "data" to mapOf("book" to book, "related_books" to related))
    }
    get("get_saved_books.php") {
        st.savedBooks[user()].orEmpty().reversed().mapNotNull { st.book(it) }.map {
            mapOf("id" to it.id, "title" to it.title, "author" to it.author, "coverImageUrl" to st.cover(it),
                "category" to st.categoryName(it), "fileUrl" to st.fileUrl("books", it.id), "fileType" to "pdf")
        }
    }
    for (action in listOf("save", "unsave")) post("${action}_book.php") {
        val saves = saves(st.savedBooks)
        val b = st.book(int("book_id")) ?: throw HttpError(404, "That book was not found.")
        if (action == "save") saves += b.id else saves -= b.id
        mapOf("status" to "success", "isSaved" to (b.id in saves))
    }
    get("shares") { mapOf("count" to st.shares) }
    post("shares/increment") { mapOf("status" to "success", "count" to ++st.shares) }

    get("download_quota.php") {
        val uid = user()
        val used = st.downloadsToday(uid)
        val id = int("id")
        mapOf(
            "status" to "success", "used" to used, "limit" to st.dailyDownloads, "remaining" to (st.dailyDownloads - used).coerceAtLeast(0),
            "already_owned" to (id != null && st.owned(uid, str("type") ?: "document", id)),
            "resets_at" to st.stamp(st.now().toLocalDate().plusDays(1).atTime(LocalTime.MIDNIGHT))
        )
    }
    post("log_download.php") {
        val uid = user()
        val book = str("itemType") == "book" || (int("bookId") != null && int("documentId") == null)
        val id = (if (book) int("bookId") else int("documentId")) ?: throw HttpError(400, "documentId or bookId is required.")
        val type = if (book) "book" else "document"
        if (book) (st.book(id) ?: throw HttpError(404, "That book was not found.")).downloads++
        else (st.document(id) ?: throw HttpError(404, "That document was not found.")).downloads++
        val earlier = st.downloads.filter { it.uid == uid && it.type == type && it.itemId == id }
        if (earlier.isEmpty()) {
            if (st.downloadsToday(uid) >= st.dailyDownloads) throw HttpError(429, "You have reached today's limit of ${st.dailyDownloads} downloads.")
            st.downloads += Download(uid, type, id, st.now())
        } else earlier.forEach { it.removed = false }
        mapOf("status" to "success", "message" to "Download recorded")
    }
    for ((path, type) in listOf("get_user_downloads.php" to "document", "get_user_book_downloads.php" to "book")) get(path) {
        val uid = user()
        st.downloads.filter { it.uid == uid && it.type == type && !it.removed }.map { it.itemId }.distinct().joinToString(",")
    }
    delete("remove_user_download.php") {
        val uid = user()
        val id = int("documentId") ?: throw HttpError(400, "documentId is required.")
        val mine = st.downloads.filter { it.uid == uid && it.type == "document" && it.itemId == id && !it.removed }
        mine.forEach { it.removed = true }
        mapOf("status" to "success", "removed" to mine.size)
    }

    post("mobile_upload.php") {
        val parts = parts()
        fun text(name: String) = parts[name]?.third?.toString(Charsets.UTF_8)?.trim()?.takeIf { it.isNotEmpty() }
        val uid = text("user_id") ?: uid ?: throw HttpError(401, "Sign in again to continue.")
        st.user(uid)
        val title = text("title") ?: throw HttpError(400, "A title is needed.")
        val course = st.course(text("course_id")?.toIntOrNull()) ?: throw HttpError(400, "Choose a course.")
        val (name, mime, bytes) = parts["file_upload"]?.takeIf { it.third.isNotEmpty() } ?: throw HttpError(400, "Choose a file to upload.")
        val id = st.nextDocumentId()
        st.uploads[id] = Upload(bytes, mime)
        st.documents += Doc(
            id = id, title = title, description = text("description"), courseId = course.id, year = st.user(uid).year ?: st.years.first(),
            level = text("level_of_study"), type = text("document_type") ?: "Revision notes",
            pages = if (mime == "application/pdf") Pdf.pageCount(bytes) else 1, uploadedAt = st.stamp(), uploader = uid,
            status = "pending", fileType = name?.substringAfterLast('.', "pdf")?.lowercase() ?: "pdf"
        )
        mapOf("success" to true, "message" to "Thanks! \"$title\" was uploaded and is waiting for review.")
    }
    get("/files/") {
        val kind = path.removePrefix("/files/").substringBefore("/")
        val id = path.substringAfterLast("/").substringBefore(".").toIntOrNull()
        when (kind) {
            "documents" -> st.document(id)?.let { Reply(200, st.documentFile(it), st.uploads[it.id]?.mime ?: "application/pdf") }
            "books" -> st.book(id)?.let { Reply(200, st.bookFile(it), "application/pdf") }
            else -> null
        } ?: throw HttpError(404, "No such file.")
    }
    get("/images/") { Reply(200, Pdf.placeholder(path.substringAfterLast("/")), "image/png") }
    get("/links/") { Reply(200, "<html><body><h1>Stand-in page</h1><p>$path</p></body></html>".toByteArray(), "text/html; charset=utf-8") }

    get("fetch_flashcard_sets.php") {
        st.flashcardSets.map { set ->
            val course = st.course(set.courseId)
            mapOf("id" to set.id, "title" to set.title, "department_name" to st.department(course?.department_id)?.name,
                "course_name" to course?.name, "card_count" to set.cards.size)
        }
    }
    get("fetch_flashcard_details.php") {
        val set = st.flashcardSets.firstOrNull { it.id == int("id") } ?: throw HttpError(404, "That flashcard set was not found.")
        mapOf("title" to set.title, "cards" to set.cards)
    }

    get("filters.php") {
        mapOf("status" to "success", "data" to mapOf("departments" to st.departments, "courses" to st.courses, "years" to st.years))
    }
    get("get_courses.php") { mapOf("status" to "success", "data" to st.courses) }
    get("options.php") {
        mapOf("status" to "success", "data" to mapOf("departments" to st.departments, "courses" to st.courses, "levels" to st.studyLevels))
    }
    get("student-services.php") { mapOf("status" to "success") }

    get("get_scholarships.php") { paged(listing(st.scholarships, "type", "category")) }
    get("get_jobs_internships.php") { paged(listing(st.jobs, "type", "category", "location")) }
    get("get_promos.php") {
        val app = str("app") ?: "cbeapp"
        mapOf("status" to "success", "data" to st.promos.filter { it["app"]?.asString == app }.map { p ->
            p.deepCopy().also { it.remove("app"); it.addProperty("clicks", st.promoClicks[p["id"].asInt] ?: 0) }
        })
    }
    get("track_promo_click.php") {
        val id = int("id")?.takeIf { id -> st.promos.any { it["id"].asInt == id } } ?: throw HttpError(404, "That promo was not found.")
        st.promoClicks[id] = (st.promoClicks[id] ?: 0) + 1
        mapOf("status" to "success", "message" to "Click recorded")
    }
    get("get_content_vault.php") {
        val posts = st.posts.filter { p ->
            (str("app") == null || p["app"]?.asString == str("app")) &&
                (str("performance") == null || p["performance"]?.asString.equals(str("performance"), true)) &&
                (str("since") == null || (p["createdAt"]?.asString ?: "") > str("since")!!)
        }.sortedByDescending { it["createdAt"]?.asString }
        val page = posts.drop((int("offset") ?: 0).coerceAtLeast(0)).take((int("limit") ?: 20).coerceAtLeast(0))
        BackendStandIn.signed(mapOf("data" to page, "total" to posts.size), st.vaultSecret)
    }

    get("get_timetable.php") { mapOf("success" to true, "timetable" to (st.timetables[user()] ?: com.google.gson.JsonArray())) }
    post("save_timetable.php") {
        val uid = user()
        val timetable = json["timetable"]?.takeIf { it.isJsonArray } ?: throw HttpError(400, "timetable is required.")
        st.timetables[uid] = timetable
        mapOf("success" to true, "timetable" to timetable)
    }
}
