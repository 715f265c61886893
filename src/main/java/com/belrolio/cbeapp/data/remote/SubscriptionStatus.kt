/*
 * Whether the user is subscribed, with a plan id and an end date that may both be absent.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

/**
 * endDate is "yyyy-MM-dd HH:mm:ss"; BillingManager reads it.
 */
data class SubscriptionStatus(
    @SerializedName("isSubscribed") val isSubscribed: Boolean,
    @SerializedName("planId") val planId: Int? = null,
    @SerializedName("endDate") val endDate: String? = null
) {
    /**
     * Reports isSubscribed alone; endDate is not checked here.
     */
    fun isActive(): Boolean = isSubscribed
}
