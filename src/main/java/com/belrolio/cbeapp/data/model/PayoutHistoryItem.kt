/*
 * Gson maps one payout record's JSON amount, status and createdAt keys onto these fields.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class PayoutHistoryItem(
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("status")
    val status: String,
    @SerializedName("createdAt")
    val createdAt: String
)
