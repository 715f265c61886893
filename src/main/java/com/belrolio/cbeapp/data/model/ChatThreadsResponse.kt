/*
 * Gson model of the inbox reply: a status string and its threads.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ChatThreadsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("threads") val threads: List<ChatThread> = emptyList()
)
