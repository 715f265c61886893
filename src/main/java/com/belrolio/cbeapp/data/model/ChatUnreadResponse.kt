/*
 * Gson maps a reply's status and its two unread counts, chat and broadcast, into this.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ChatUnreadResponse(
    @SerializedName("status") val status: String,
    @SerializedName("unread") val unread: Int = 0,
    @SerializedName("broadcast_unread") val broadcastUnread: Int = 0
)
