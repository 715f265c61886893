/*
 * Wraps the CBE pass and M-Pesa payment endpoints. start and status cover a payment, and me and
 * hasPass cover the pass. Apart from hasPass, which returns a Boolean, each call returns a Result
 * whose failure message comes from friendly, with the original exception kept as the cause.
 * hasPass also keeps PassStore's cached expiry in step with the server.
 */
package com.belrolio.cbeapp.data.repository

import android.content.Context
import com.belrolio.cbeapp.data.model.CbeMe
import com.belrolio.cbeapp.data.model.CbePayStartRequest
import com.belrolio.cbeapp.data.model.CbePayStartResponse
import com.belrolio.cbeapp.data.model.CbePayStatusResponse
import com.belrolio.cbeapp.data.remote.CbeApi
import com.belrolio.cbeapp.data.remote.RetrofitClient
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Talks to the CBE backend. Returns Result<> so screens get a friendly error
 * instead of a crash.
 */
class PaywallRepository {

    private val api: CbeApi = RetrofitClient.cbeApi

    /**
     * Success needs only a non-null data field; unlike hasPass, body.status is not inspected here.
     */
    suspend fun me(): Result<CbeMe> = try {
        val body = api.me()
        val me = body.data
        if (me != null) Result.success(me)
        else Result.failure(IllegalStateException(body.message ?: "Could not read your pass."))
    } catch (e: Exception) {
        Result.failure(IllegalStateException(friendly(e), e))
    }

    /**
     * True when the server reports an active pass. If the server gives no
     * usable answer or cannot be reached, the locally cached expiry decides.
     */
    suspend fun hasPass(context: Context): Boolean {
        return try {
            val body = api.me()
            val me = body.data
            when {
                // The server answered: trust it and refresh the cache.
                body.status == "success" && me != null -> {
                    // A null expiresAt is saved as 0 by PassStore, so later cache checks return
                    // false.
                    if (me.hasPass) {
                        PassStore.save(context, me.pass?.expiresAt)
                        true
                    } else {
                        PassStore.clear(context)
                        false
                    }
                }
                else -> PassStore.cachedValid(context)
            }
        } catch (e: Exception) {
            // Offline or server error: fall back to the cache.
            PassStore.cachedValid(context)
        }
    }

    /**
     * A success status without an order still counts as a failure.
     */
    suspend fun start(plan: String, phone: String): Result<CbePayStartResponse> = try {
        val body = api.startPayment(CbePayStartRequest(plan = plan, phone = phone))
        if (body.status == "success" && body.order != null) Result.success(body)
        else Result.failure(IllegalStateException(body.message ?: "The M-Pesa prompt could not be sent."))
    } catch (e: Exception) {
        Result.failure(IllegalStateException(friendly(e), e))
    }

    suspend fun status(order: Int): Result<CbePayStatusResponse> = try {
        // The body is returned as is, so whatever payment state the server reports is left for the
        // caller to read; only thrown errors become failures.
        Result.success(api.paymentStatus(order))
    } catch (e: Exception) {
        Result.failure(IllegalStateException(friendly(e), e))
    }

    private fun friendly(e: Exception): String {
        if (e is HttpException) {
            // A message field in the JSON error body wins. A missing or non-JSON body yields an
            // empty string and falls through to the code table, so a 402 with an empty body gives
            // the pass-not-active text.
            val raw = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
            val server = runCatching { JSONObject(raw ?: "").optString("message") }.getOrNull().orEmpty()
            if (server.isNotBlank()) return server
            return when (e.code()) {
                401 -> "Sign in again to continue."
                402 -> "Your CBE pass is not active."
                503 -> "M-Pesa is not available right now."
                else -> "The server could not complete that request (${e.code()})."
            }
        }
        // Other exceptions surface their own message; the fixed connection text appears only when
        // that message is null.
        return e.message ?: "Could not reach passdesk.example. Check your connection and try again."
    }
}
