/*
 * Gson reads a status string and a list of PayoutHistoryItem records into this wrapper.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class PayoutHistoryResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: List<PayoutHistoryItem>
)
