/*
 * Holds the app's subscription state and wraps the backend calls for plans, payments and status.
 * Network calls are suspend functions that either return a Result or update the shared
 * subscriptionStatus flow. isUserSubscribed, endsAtMillis, daysLeft and expiryLabel read that flow
 * without a network call, so they give null or false until checkSubscriptionStatus or
 * verifyEntitlement has run. verifyEntitlement also keeps a verified paid-until time in private
 * shared preferences, which lets a failed request still grant access for a limited offline window.
 */
package com.belrolio.cbeapp.utils

import android.content.Context
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.remote.SubscriptionPaymentRequest
import com.belrolio.cbeapp.data.remote.SubscriptionPlan
import com.belrolio.cbeapp.data.remote.SubscriptionStatus
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object BillingManager {

    private val apiService = RetrofitClient.apiService

    private const val PREFS_NAME = "paywall_state"
    private const val KEY_PAID_UNTIL = "paid_until_ms"
    private const val KEY_VERIFIED_AT = "last_verified_at_ms"
    /**
     * 259,200,000 ms, measured from the last successful verification rather than from the
     * paid-until time.
     */
    private const val GRACE_WINDOW_MS = 72L * 60 * 60 * 1000 // 72 hours of offline grace
    private const val MILLIS_PER_DAY = 86_400_000L

    private val _subscriptionStatus = MutableStateFlow<SubscriptionStatus?>(null)
    val subscriptionStatus: StateFlow<SubscriptionStatus?> = _subscriptionStatus.asStateFlow()


    /**
     * Any non-success reply or thrown exception, including a network failure, publishes an
     * unsubscribed status. There is no offline grace here, unlike in verifyEntitlement.
     */
    suspend fun checkSubscriptionStatus(userId: String) {
        try {
            val response = apiService.getSubscriptionStatus(userId)
            if (response.status == "success") {
                _subscriptionStatus.value = response.data
            } else {
                _subscriptionStatus.value = SubscriptionStatus(isSubscribed = false)
            }
        } catch (e: Exception) {
            _subscriptionStatus.value = SubscriptionStatus(isSubscribed = false)
        }
    }

    suspend fun getSubscriptionPlans(): Result<List<SubscriptionPlan>> {
        return try {
            val response = apiService.getSubscriptionPlans()
            if (response.status == "success") {
                Result.success(response.data)
            } else {
                // The server's own message is dropped on this path, and callers only see this
                // fixed text.
                Result.failure(Exception("Failed to fetch plans from server."))
            }
        } catch (e: IOException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Only starts the payment. On success the Result carries the server message; on a non-success
     * reply that message becomes the exception text. The payment's outcome is read separately
     * through latestSubscriptionPayment.
     */
    suspend fun purchaseSubscription(plan: SubscriptionPlan, phoneNumber: String, userId: String): Result<String> {
        val request = SubscriptionPaymentRequest(
            planId = plan.id,
            userId = userId,
            phoneNumber = phoneNumber
        )
        return try {
            val response = apiService.initiateSubscriptionPayment(request)
            if (response.status == "success") {
                Result.success(response.message)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * afterId is passed straight to the server. A success reply with no data yields success(null),
     * and a missing paymentStatus is reported as "pending".
     */
    suspend fun latestSubscriptionPayment(userId: String, afterId: Int = 0): Result<SubscriptionPayment?> {
        return try {
            val response = apiService.getSubscriptionPaymentStatus(userId, afterId)
            if (response.status == "success") {
                val p = response.data
                Result.success(p?.let {
                    SubscriptionPayment(
                        id = it.id,
                        status = it.paymentStatus ?: "pending",
                        resultCode = it.resultCode,
                        resultDesc = it.resultDesc
                    )
                })
            } else {
                Result.failure(Exception("Could not read the payment status."))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun isUserSubscribed(): Boolean =
        _subscriptionStatus.value?.isActive() == true

    /**
     * The cheapest plan the backend sells.
     */
    suspend fun getSemesterPlan(): Result<SubscriptionPlan> =
        getSubscriptionPlans().mapCatching { plans ->
            plans.minByOrNull { it.price }
                ?: throw NoSuchElementException("No subscription plans are available.")
        }


    suspend fun verifyEntitlement(context: Context, userId: String): Boolean {
        return try {
            val response = apiService.getSubscriptionStatus(userId)
            val status = if (response.status == "success") response.data else null
            val active = status?.isActive() == true

            // A failed or non-success reply publishes an unsubscribed status, so the flow is never
            // left null after this call returns normally.
            _subscriptionStatus.value = status ?: SubscriptionStatus(isSubscribed = false)

            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            if (active && status != null) {
                prefs.edit()
                    .putLong(KEY_VERIFIED_AT, System.currentTimeMillis())
                    .putLong(KEY_PAID_UNTIL, parseEndDate(status.endDate))
                    .apply()
            } else {
                // Clearing both timestamps on an inactive or failed reply stops the offline
                // fallback below from granting access later.
                prefs.edit().clear().apply()
            }
            active
        } catch (e: Exception) {
            // This is the offline fallback. Access needs a past verification within 72 hours and a
            // paid-until still in the future. For example, a check verified 71 hours ago with
            // paidUntil next month returns true. At 73 hours it returns false, whatever paidUntil
            // is.
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val verifiedAt = prefs.getLong(KEY_VERIFIED_AT, 0L)
            val paidUntil = prefs.getLong(KEY_PAID_UNTIL, 0L)
            val now = System.currentTimeMillis()
            val stillEntitled = verifiedAt > 0L &&
                    (now - verifiedAt) <= GRACE_WINDOW_MS &&
                    paidUntil > now

            // Only replaces a status that is not already active, so a fuller server status loaded
            // earlier is kept.
            if (stillEntitled && _subscriptionStatus.value?.isActive() != true) {
                _subscriptionStatus.value = SubscriptionStatus(isSubscribed = true)
            }
            stillEntitled
        }
    }


    /**
     * A null, blank or unparseable date becomes Long.MAX_VALUE, meaning no known end, so the
     * paidUntil > now test in the fallback passes. Parsing uses the device's default time zone.
     */
    private fun parseEndDate(endDate: String?): Long {
        if (endDate.isNullOrBlank()) return Long.MAX_VALUE
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .parse(endDate)?.time ?: Long.MAX_VALUE
        } catch (e: ParseException) {
            Long.MAX_VALUE
        }
    }

    /** Epoch ms the subscription ends, or null when there is no usable end date. */
    fun endsAtMillis(): Long? {
        // Drops the Long.MAX_VALUE marker, so an unparseable date gives null instead of a
        // far-future time.
        val end = _subscriptionStatus.value?.endDate
            ?.takeIf { it.isNotBlank() }
            ?.let { parseEndDate(it) }
            ?.takeIf { it != Long.MAX_VALUE }
        return end
    }

    /** Days remaining counting the current one (never below 0), or null when there is no end date. */
    fun daysLeft(): Int? {
        val end = endsAtMillis() ?: return null
        // Integer division truncates toward zero. For an end 36 hours away this gives 129,600,000
        // / 86,400,000 = 1, plus 1, so 2.
        val left = (end - System.currentTimeMillis()) / MILLIS_PER_DAY + 1
        return left.toInt().coerceAtLeast(0)
    }

    /** End date formatted as "d MMMM yyyy", or null when there is no end date. */
    fun expiryLabel(): String? {
        val end = endsAtMillis() ?: return null
        // Both the month name and the time zone follow the device defaults.
        return SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(Date(end))
    }
}
