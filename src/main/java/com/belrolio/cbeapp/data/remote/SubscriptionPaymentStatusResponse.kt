package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

/**
 * data is null when no payment newer than the asked-for id exists.
 */
data class SubscriptionPaymentStatusResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: SubscriptionPaymentData? = null
)

data class SubscriptionPaymentData(
    @SerializedName("id") val id: Int,
    @SerializedName("paymentStatus") val paymentStatus: String?,
    @SerializedName("resultCode") val resultCode: String?,
    @SerializedName("resultDesc") val resultDesc: String?
)
