// Stand-in for the app's backend (see README): one small HTTP server on the loopback interface that serves every call
// of shared/api.md §B from its in-memory State. Start it with BackendStandIn.start(), stop it with stop().
package stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** An answer that is not plain JSON with 200: raw bytes, another status, extra headers. */
class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8", val headers: Map<String, String> = emptyMap())

/** Ends a request with [status] and {"message": ...}. */
class HttpError(val status: Int, message: String) : Exception(message)

typealias Handler = Req.() -> Any?

/** One request: its query, body and the calling user. */
class Req(private val exchange: HttpExchange, val st: State) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath
    val body: ByteArray = exchange.requestBody.readBytes()
    val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
    }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** A query parameter or body field, blank counted as absent. */
    fun str(name: String): String? = (query[name] ?: json[name]?.takeIf { it.isJsonPrimitive }?.asString)?.takeIf { it.isNotBlank() }
    fun int(name: String): Int? = str(name)?.trim()?.toIntOrNull()
    fun long(name: String): Long? = str(name)?.trim()?.toLongOrNull()
    fun need(name: String): String = str(name) ?: throw HttpError(400, "$name is required.")

    private val claims: JsonObject? by lazy {
        val token = header("Authorization")?.removePrefix("Bearer ")?.trim() ?: return@lazy null
        runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split(".")[1].trimEnd('=')))).asJsonObject }.getOrNull()
    }

    /** The caller: the Firebase id token's user_id (or a Google token's sub), else X-CBE-User, else a uid field. */
    val uid: String? by lazy {
        val id = (claims?.get("user_id") ?: claims?.get("sub"))?.asString
            ?: header("X-CBE-User")?.takeIf { it.isNotBlank() }
            ?: UID_FIELDS.firstNotNullOfOrNull { str(it) }
        id?.also { if (claims != null) st.user(it, claims) }
    }

    fun user(): String = uid ?: throw HttpError(401, "Sign in again to continue.")

    /** A page of [items]: [page] counted from [first]. */
    fun <T> pageOf(items: List<T>, page: Int, size: Int, first: Int = 1): List<T> {
        val from = ((page - first).coerceAtLeast(0).toLong() * size.coerceAtLeast(1)).coerceAtMost(items.size.toLong()).toInt()
        return items.subList(from, (from + size.coerceAtLeast(1)).coerceAtMost(items.size))
    }

    companion object {
        val UID_FIELDS = listOf("user_id", "userId", "uid", "firebase_uid")
    }
}

class BackendStandIn private constructor(val state: State, private val server: HttpServer) {
    val baseUrl get() = state.baseUrl

    fun stop() {
        server.stop(0)
        (server.executor as ExecutorService).shutdown()
    }

    companion object {
        private val gson = GsonBuilder().disableHtmlEscaping().create()
        private val routes = HashMap<String, Handler>()
        private val prefixRoutes = LinkedHashMap<String, Handler>()

        private fun route(method: String, path: String, handler: Handler) {
            if (path.endsWith("/")) prefixRoutes["$method $path"] = handler else routes["$method $path"] = handler
        }

        internal fun get(path: String, handler: Handler) = route("GET", path.api(), handler)
        internal fun post(path: String, handler: Handler) = route("POST", path.api(), handler)
        internal fun delete(path: String, handler: Handler) = route("DELETE", path.api(), handler)
        private fun String.api() = if (startsWith("/")) this else "/api/$this"

        init {
            catalogRoutes()
            communityRoutes()
            cbeRoutes()
        }

        /** Starts the stand-in on the port of backend_base_url (src/main/res/values/config.xml under [root]). */
        fun start(root: File = File(System.getProperty("user.dir"))): BackendStandIn {
            val config = File(root, "src/main/res/values/config.xml").readText()
            fun setting(name: String) = Regex("<string name=\"$name\"[^>]*>([^<]*)</string>").find(config)?.groupValues?.get(1)?.trim()
                ?: error("$name missing from config.xml")
            val vault = File(root, "src/main/java/com/belrolio/cbeapp/data/repository/ContentVaultRepository.kt").readText()
            val vaultSecret = Regex("val secretKey = \"([^\"]*)\"").find(vault)?.groupValues?.get(1) ?: error("content-vault secret not found")
            val baseUrl = setting("backend_base_url").trimEnd('/')
            val state = State(root, baseUrl, setting("backend_api_key"), setting("backend_hmac_secret"), vaultSecret)
            val port = URI(baseUrl).port.takeIf { it > 0 } ?: 80
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            server.createContext("/") { exchange -> serve(exchange, state) }
            server.executor = Executors.newFixedThreadPool(4) { Thread(it, "backend-stand-in").apply { isDaemon = true } }
            server.start()
            return BackendStandIn(state, server)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start()
            println("Backend stand-in listening at ${server.baseUrl} (Ctrl-C stops it)")
            Thread.currentThread().join()
        }

        private fun serve(exchange: HttpExchange, state: State) {
            val reply = try {
                val req = Req(exchange, state)
                val key = "${req.method} ${req.path.replace("//", "/")}"
                val handler = routes[key] ?: prefixRoutes.entries.firstOrNull { key.startsWith(it.key) }?.value
                    ?: throw HttpError(404, "No such endpoint: $key")
                if (req.path in state.unavailable) throw HttpError(503, "The service is busy. Try again shortly.")
                when (val result = synchronized(state) { handler(req) }) {
                    is Reply -> result
                    else -> Reply(200, gson.toJson(result).toByteArray())
                }
            } catch (e: HttpError) {
                error(e.status, e.message ?: "")
            } catch (e: Exception) {
                error(500, e.toString())
            }
            exchange.responseHeaders.add("Content-Type", reply.type)
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        }

        private fun error(status: Int, message: String) =
            Reply(status, gson.toJson(mapOf("status" to "error", "success" to false, "message" to message)).toByteArray())

        /** JSON [value] with X-Signature: lowercase hex HMAC-SHA256 of the body under [secret]. */
        fun signed(value: Any?, secret: String): Reply {
            val body = gson.toJson(value).toByteArray()
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
            val signature = mac.doFinal(body).joinToString("") { "%02x".format(it) }
            return Reply(200, body, headers = mapOf("X-Signature" to signature))
        }
    }
}
