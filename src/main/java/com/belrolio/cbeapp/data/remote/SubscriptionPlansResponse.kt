package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class SubscriptionPlansResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: List<SubscriptionPlan> = emptyList()
)
