/*
 * Fetches blog posts from the content API, checks an HMAC-SHA256 signature over the raw body when
 * one is sent, parses the JSON with Gson and caches the parsed result in private shared
 * preferences. getPosts is the entry point. verifySignature and cacheResponse run only on a 200
 * reply, and getCachedResponse is the fallback whenever a step throws. The last_updated value is a
 * separate preference that only getLastUpdated and setLastUpdated read or write.
 */
package com.belrolio.cbeapp.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.belrolio.cbeapp.data.remote.ContentVaultApi
import com.belrolio.cbeapp.data.remote.ContentVaultResponse
import com.belrolio.cbeapp.data.remote.ContentVaultRetrofitClient
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ContentVaultRepository(private val context: Context) {

    private val api: ContentVaultApi = ContentVaultRetrofitClient.contentVaultApi
    private val prefs: SharedPreferences = context.getSharedPreferences("studoke_blog_cache", Context.MODE_PRIVATE)

    /**
     * Returns fresh data, or the last cached response if an exception is thrown. A non-200 status
     * or a bad signature returns failure without falling back to the cache. All parameters go to
     * the API unchanged.
     */
    suspend fun getPosts(
        app: String? = null,
        performance: String? = null,
        limit: Int = 20,
        offset: Int = 0,
        since: String? = null
    ): Result<ContentVaultResponse> {
        return try {
            val response = api.getPosts(app, performance, limit, offset, since)

            if (response.code() == 200) {
                val signature = response.headers()["X-Signature"]
                val responseBody = response.body()
                // The body is read to text once, before verification, so the same string feeds
                // both the HMAC and the parser. A null body becomes empty and fails just below.
                val bodyText = responseBody?.string() ?: ""

                if (bodyText.isEmpty()) {
                    return Result.failure(Exception("Empty response body"))
                }

                // Verify HMAC if present
                if (signature != null) {
                    // A reply without the X-Signature header is accepted unchecked.
                    val signatureValid = verifySignature(bodyText, signature)
                    if (!signatureValid) {
                        Log.e("ContentVaultRepo", "HMAC signature mismatch")
                        return Result.failure(Exception("Signature verification failed"))
                    }
                }

                // Gson returns null for whitespace-only text, so the non-null assertion throws and
                // the catch serves the cache instead. The cache is overwritten only after a
                // successful parse.
                val parsed = Gson().fromJson(bodyText, ContentVaultResponse::class.java)!!
                cacheResponse(parsed)
                Result.success(parsed)
            } else {
                Result.failure(Exception("HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("ContentVaultRepo", "Error fetching posts", e)
            // Return cached response if available
            val cached = getCachedResponse()
            if (cached != null) Result.success(cached) else Result.failure(e)
        }
    }

    /**
     * Recomputes the MAC over the UTF-8 body bytes and compares its hex text with the header text.
     */
    private fun verifySignature(body: String, signature: String): Boolean {
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            val secretKey = "HMAC_SECRET_PLACEHOLDER"
            mac.init(SecretKeySpec(
                secretKey.toByteArray(), "HmacSHA256"
            ))
            val computed = mac.doFinal(body.toByteArray())
                .joinToString("") { "%02x".format(it) }
            // Arrays of different length compare unequal.
            MessageDigest.isEqual(
                signature.toByteArray(),
                computed.toByteArray()
            )
        } catch (e: Exception) {
            Log.e("ContentVaultRepo", "HMAC verification failed: ${e.message}")
            // Any crypto error counts as a mismatch, so getPosts reports a verification failure.
            false
        }
    }

    private fun cacheResponse(response: ContentVaultResponse) {
        try {
            val json = Gson().toJson(response)
            prefs.edit().putString("cached_response", json).apply()
            // Two separate edits are applied. cache_time is written but never read in this class.
            prefs.edit().putLong("cache_time", System.currentTimeMillis()).apply()
        } catch (e: Exception) {
            Log.e("ContentVaultRepo", "Cache write failed", e)
        }
    }

    /**
     * Returns null when nothing is cached or when the stored JSON fails to parse.
     */
    private fun getCachedResponse(): ContentVaultResponse? {
        return try {
            val json = prefs.getString("cached_response", null) ?: return null
            Gson().fromJson(json, ContentVaultResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only setLastUpdated writes this value. getPosts never updates it.
     */
    fun getLastUpdated(): String? {
        return prefs.getString("last_updated", null)
    }

    fun setLastUpdated(timestamp: String) {
        prefs.edit().putString("last_updated", timestamp).apply()
    }
}
