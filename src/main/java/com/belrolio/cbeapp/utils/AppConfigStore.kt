/*
 * Fetches pricing for the express pass and the semester upgrade on a background IO coroutine and
 * publishes both as read-only StateFlows that screens observe. Each request carries an identity
 * map built from the current Firebase user. The response plans are converted with fallback
 * defaults. prefetch sets a flag that fetch clears in its finally block, so a prefetch can start
 * again once the earlier fetch has ended.
 */
package com.belrolio.cbeapp.utils

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.remote.AppPricingPlan
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.remote.SubscriptionPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Single startup fetch for app configuration and pricing; repeat calls and screens
 * reuse these values.
 */
object AppConfigStore {
    private const val TAG = "AppConfigStore"

    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later fetches can still
     * start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Stays null until a fetch returns a plan that has both an id and a price.
     */
    private val _expressPass = MutableStateFlow<SubscriptionPlan?>(null)
    val expressPass: StateFlow<SubscriptionPlan?> = _expressPass.asStateFlow()

    private val _semesterUpgrade = MutableStateFlow<SubscriptionPlan?>(null)
    val semesterUpgrade: StateFlow<SubscriptionPlan?> = _semesterUpgrade.asStateFlow()

    /**
     * Volatile so that prefetch sees the flag when fetch's finally block clears it on an IO
     * thread.
     */
    @Volatile
    private var fetching = false

    /**
     * Starts a fetch of the pricing unless one is already running. Safe to call from
     * `onCreate`; the result is kept in memory.
     */
    fun prefetch() {
        if (fetching) return
        fetching = true
        fetch()
    }

    /** Forces a network fetch even if one is already running. */
    fun refresh() = fetch()

    private fun fetch() {
        scope.launch {
            try {
                val response = RetrofitClient.apiService.getAppConfig(identity())
                // Each successful response overwrites both flows, so a plan that toPlan rejects
                // replaces an earlier value with null.
                _expressPass.value = response.expressPass.toPlan(defaultDays = 1)
                _semesterUpgrade.value = response.semesterUpgrade.toPlan(defaultDays = 90)
            } catch (e: Exception) {
                // On any exception the flows keep their previous values and only a warning is
                // logged.
                Log.w(TAG, "Startup config unavailable: ${e.message}")
            } finally {
                fetching = false
            }
        }
    }

    /**
     * Returns null when the plan, its id or its price is missing, and fills other absent fields
     * with defaults; for example, a null durationInDays with defaultDays 90 gives 90.
     */
    private fun AppPricingPlan?.toPlan(defaultDays: Int): SubscriptionPlan? {
        val p = this ?: return null
        val id = p.id ?: return null
        val price = p.price ?: return null
        return SubscriptionPlan(
            id = id,
            name = p.name ?: "CBE Student Hub",
            description = p.description,
            price = price,
            durationInDays = p.durationInDays ?: defaultDays,
            type = p.type ?: "all_access"
        )
    }

    /**
     * A uid or email that is missing or blank is left out, so a signed-out user sends only the
     * three fixed entries.
     */
    private fun identity(): Map<String, String> {
        val user = Firebase.auth.currentUser
        return buildMap {
            put("app", "cbeapp")
            put("versionName", "1.0.1")
            put("versionCode", "1")
            user?.uid?.takeIf(String::isNotBlank)?.let { put("userId", it) }
            user?.email?.takeIf(String::isNotBlank)?.let { put("email", it) }
        }
    }
}
