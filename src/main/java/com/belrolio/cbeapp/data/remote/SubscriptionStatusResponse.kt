/*
 * A subscription-status reply: a status and a SubscriptionStatus that may be null.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class SubscriptionStatusResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: SubscriptionStatus? = null
)
