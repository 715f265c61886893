/*
 * Keeps app-wide server config and session state in one singleton. init stores the AppConfig,
 * builds the endpoint URLs and starts resolving a device id in the background. fetchConfig then
 * pulls version and changelog data and applies it only when an HMAC-SHA256 of the body matches the
 * X-Signature header. Session calls post start and end events through postJson, while onForeground
 * and onBackground add up visible time between them. The network methods and isUpdateRequired do
 * nothing until init has run, and fetchConfig and onSessionStart wait up to three seconds on
 * deviceIdReady first.
 */
package com.belrolio.cbeapp.utils

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Calendar
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.time.Duration.Companion.milliseconds

/**
 * Server-config and session client.
 *
 * Talks to the endpoints under baseUrl. Two calls:
 *  - GET  api/ad-config-v2.php → update config (HMAC-verified)
 *  - POST api/session.php      → session start/end (background pings)
 */
object Config {

    /**
     * Max wait for the device id before proceeding without it (a session/config call
     * is made without device_id if it hasn't resolved in this window).
     */
    private const val DEVICE_ID_WAIT_MS = 3_000L

    private var apiBase = ""
    /**
     * Reading this before init throws, so each public entry point checks configured before
     * touching it.
     */
    internal lateinit var config: AppConfig
    internal var sessionEndpoint = ""
    private var configured = false

    /** Current year by default; overridden by the server config's copyright_year. */
    var copyrightYear: String = Calendar.getInstance().get(Calendar.YEAR).toString()

    // ── State from server config (ad-config-v2.php) ──────────────────────────
    var isConfigLoaded = false
    /**
     * Zero means no minimum, so isUpdateRequired stays false until a positive min_version arrives.
     */
    var minVersionCode = 0; private set
    var updateVersionName = ""; private set
    var updateChangelog: List<String> = emptyList(); private set

    // ── Session State ────────────────────────────────────────────────────────
    internal var sessionId = UUID.randomUUID().toString()
    /**
     * elapsedRealtime is monotonic and keeps counting in deep sleep, so wall-clock changes do not
     * skew durations.
     */
    private var sessionStart = SystemClock.elapsedRealtime()
    private var foregroundStart = SystemClock.elapsedRealtime()
    internal var totalForegroundMs = 0L
    /** Advertising ID, or the ANDROID_ID fallback. */
    var deviceId = ""
        private set
    /** Completed once [deviceId] is known (Advertising ID, or fallback). */
    internal val deviceIdReady = CompletableDeferred<Unit>()
    private var sessionStarted = false

    /**
     * Stores the config, derives the endpoints from [AppConfig.baseUrl] and starts
     * resolving the device id. Does not call fetchConfig().
     */
    fun init(context: Context, config: AppConfig) {
        this.config        = config
        this.configured    = true
        this.apiBase       = "${config.baseUrl}/api"
        this.sessionEndpoint = "${config.baseUrl}/api/session.php"
        // Resolution runs on an IO coroutine, so deviceId may still be empty when init returns.
        resolveDeviceId(context)
    }

    /**
     * Fetches version/update config from ad-config-v2.php, waiting briefly for the
     * device id first.
     */
    suspend fun fetchConfig(context: Context) {
        if (!configured) return
        // withTimeoutOrNull yields null only when the wait times out, so the elvis branch logs
        // just in that case and execution continues either way.
        withTimeoutOrNull(DEVICE_ID_WAIT_MS.milliseconds) { deviceIdReady.await() }
            ?: Log.w("Config", "device id unresolved after ${DEVICE_ID_WAIT_MS}ms — fetching without it")
        try {
            // An empty deviceId means the timeout elapsed before resolution, and the parameter is
            // dropped rather than sent blank.
            val deviceParam = if (deviceId.isNotEmpty()) "&device_id=$deviceId" else ""
            val debugParam = if (config.isDebug) "&is_debug=1" else ""
            val url = "$apiBase/ad-config-v2.php?app=${config.appId}$deviceParam$debugParam"
            Log.d("Config", "Fetching config from: $url")
            val (body, signature) = withContext(Dispatchers.IO) {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.setRequestProperty("X-Api-Key", config.apiKey)
                conn.connectTimeout = 5_000
                conn.readTimeout = 5_000
                // Reading the stream performs the request; a non-2xx status throws here and lands
                // in the catch below.
                val b = conn.inputStream.bufferedReader().use { it.readText() }
                val s = conn.getHeaderField("X-Signature")
                conn.disconnect()
                Pair(b, s)
            }
            Log.d("Config", "Server response: $body")
            // A missing or mismatched signature leaves every field at its prior value but still
            // marks the config loaded, so callers waiting on isConfigLoaded proceed with defaults.
            if (signature == null || !verifySignature(body, signature)) {
                Log.w("Config", "config response signature invalid — keeping defaults")
                isConfigLoaded = true
                return
            }
            val json = JSONObject(body)
            minVersionCode    = json.optInt("min_version", 0)
            updateVersionName = json.optString("update_version_name", "")
            // Each changelog entry is read with getString in array order; a missing key gives an
            // empty list.
            updateChangelog   = json.optJSONArray("changelog")
                ?.let { arr -> (0 until arr.length()).map { arr.getString(it) } }
                ?: emptyList()
            // Falls back to the current value, so an absent key keeps the year from the device
            // clock.
            copyrightYear = json.optString("copyright_year", copyrightYear)
            isConfigLoaded = true
        } catch (e: Exception) {
            Log.w("Config", "Config fetch failed: ${e.message}")
            // Keep the defaults on failure.
            isConfigLoaded = true
        }
    }

    /**
     * For example, appVersionCode 5 with min_version 7 gives true, while min_version 0 always
     * gives false.
     */
    fun isUpdateRequired(): Boolean =
        configured && minVersionCode > 0 && config.appVersionCode < minVersionCode

    // ── Session Lifecycle ─────────────────────────────────────────────────────

    fun onSessionStart() {
        // The sessionStarted flag makes repeated starts a no-op until onSessionEnd clears it.
        if (!configured || sessionStarted) return
        sessionStarted = true
        // A fresh id per session lets the end event match the start event on the server.
        sessionId = UUID.randomUUID().toString()
        sessionStart = SystemClock.elapsedRealtime()
        foregroundStart = SystemClock.elapsedRealtime()
        totalForegroundMs = 0L
        // Each call launches on a new scope that nothing cancels, so the post finishes even if the
        // caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            withTimeoutOrNull(DEVICE_ID_WAIT_MS) { deviceIdReady.await() }
                ?: Log.w("Config", "device id unresolved after ${DEVICE_ID_WAIT_MS}ms — starting session without it")
            postJson(sessionEndpoint, JSONObject().apply {
                put("action", "start")
                put("session_id", sessionId)
                put("device_id", deviceId)
                put("app", config.appId)
                put("session_start", System.currentTimeMillis())
                put("device_model", "${Build.MANUFACTURER} ${Build.MODEL}")
                put("android_version", Build.VERSION.RELEASE)
                put("app_version", config.appVersionName)
                put("app_version_code", config.appVersionCode)
            })
        }
    }

    fun onSessionEnd() {
        if (!configured) return
        // The next onSessionStart begins a new session.
        sessionStarted = false
        // Adds the span since the last foregroundStart; with foregroundStart at 10_000 and now at
        // 25_000, 15_000 ms are added.
        totalForegroundMs += SystemClock.elapsedRealtime() - foregroundStart
        // The payload captures sessionId and totalForegroundMs when the coroutine builds it, so a
        // later onSessionStart that resets them before it runs changes what is sent.
        CoroutineScope(Dispatchers.IO).launch {
            postJson(sessionEndpoint, JSONObject().apply {
                put("action", "end")
                put("session_id", sessionId)
                put("session_end", System.currentTimeMillis())
                put("foreground_ms", totalForegroundMs)
            })
        }
    }

    /** Resume the foreground-time accumulator. */
    fun onForeground() {
        foregroundStart = SystemClock.elapsedRealtime()
    }

    /** Pause the foreground-time accumulator. */
    fun onBackground() {
        // Pairs with onForeground: each resume-to-pause interval is added once to the running
        // total.
        totalForegroundMs += SystemClock.elapsedRealtime() - foregroundStart
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /**
     * Resolves the Advertising ID, falling back to ANDROID_ID when it is unavailable
     * or ad tracking is limited.
     */
    private fun resolveDeviceId(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            deviceId = try {
                val adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient
                    .getAdvertisingIdInfo(context)
                // Limited ad tracking or a null id both fall through to ANDROID_ID.
                if (!adInfo.isLimitAdTrackingEnabled) adInfo.id ?: fallbackDeviceId(context)
                else fallbackDeviceId(context)
            } catch (e: Exception) {
                Log.w("Config", "advertising id unavailable: ${e.message}")
                fallbackDeviceId(context)
            }
            // Completes even after a fallback, so waiters are released on every path that reaches
            // here.
            deviceIdReady.complete(Unit)
        }
    }

    /**
     * Returns the literal unknown when the platform gives no ANDROID_ID.
     */
    private fun fallbackDeviceId(context: Context): String =
        android.provider.Settings.Secure.getString(
            context.contentResolver, android.provider.Settings.Secure.ANDROID_ID
        ) ?: "unknown"

    /**
     * Verifies the HMAC-SHA256 signature returned by ad-config-v2.php.
     */
    private fun verifySignature(body: String, signature: String): Boolean = try {
        val mac = Mac.getInstance("HmacSHA256")
        // The key is the UTF-8 bytes of config.hmacSecret.
        mac.init(SecretKeySpec(config.hmacSecret.toByteArray(), "HmacSHA256"))
        val computed = mac.doFinal(body.toByteArray())
            .joinToString("") { "%02x".format(it) }
        // MessageDigest.isEqual compares every byte instead of stopping at the first difference.
        MessageDigest.isEqual(signature.toByteArray(), computed.toByteArray())
    } catch (e: Exception) {
        Log.e("Config", "HMAC verification failed: ${e.message}")
        // Any crypto failure counts as an invalid signature.
        false
    }

    /**
     * Blocking network call, so callers run it on Dispatchers.IO; failures are logged and
     * swallowed with no retry.
     */
    internal fun postJson(endpoint: String, payload: JSONObject) {
        try {
            val conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-Api-Key", config.apiKey)
                doOutput = true
                connectTimeout = 5_000
                readTimeout = 5_000
            }
            OutputStreamWriter(conn.outputStream).use { it.write(payload.toString()) }
            // Reading responseCode completes the exchange after the body is written.
            val code = conn.responseCode
            if (code != 200) {
                Log.w("Config", "Server $code for ${payload.optString("action")}")
            }
            conn.disconnect()
        } catch (e: Exception) {
            Log.e("Config", "Send failed: ${e.message}")
        }
    }
}
