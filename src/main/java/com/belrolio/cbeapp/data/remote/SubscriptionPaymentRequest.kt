/*
 * Request body that asks to pay for a plan: the plan id, the user id and a phone number.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class SubscriptionPaymentRequest(
    @SerializedName("planId") val planId: Int,
    @SerializedName("userId") val userId: String,
    @SerializedName("phoneNumber") val phoneNumber: String
)
