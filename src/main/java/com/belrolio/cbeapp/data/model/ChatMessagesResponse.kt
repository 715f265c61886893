/*
 * Wraps a thread with a list of its messages; the constructor defaults to an empty list and
 * hasMore false.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessagesResponse(
    @SerializedName("status")   val status: String,
    @SerializedName("thread")   val thread: ChatThread? = null,
    @SerializedName("messages") val messages: List<ChatMessage> = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean = false,
)
