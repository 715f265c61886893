/*
 * Gson model of the reply to opening a chat: status, thread id, optional message.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ChatThreadOpenResponse(
    @SerializedName("status") val status: String,
    @SerializedName("thread_id") val threadId: Long = 0,
    @SerializedName("message") val message: String? = null
)
