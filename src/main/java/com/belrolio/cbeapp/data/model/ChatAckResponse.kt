package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/** Status reply with an optional message. */
data class ChatAckResponse(
    @SerializedName("status")  val status: String,
    @SerializedName("message") val message: String? = null,
)
