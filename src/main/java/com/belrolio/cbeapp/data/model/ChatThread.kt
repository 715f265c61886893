package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * One conversation with a peer, as listed in the inbox. Every field has a default, so Gson keeps
 * these values for absent JSON keys.
 */
data class ChatThread(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("peer_user_id") val peerUserId: String = "",
    @SerializedName("peer_name") val peerName: String = "",
    @SerializedName("peer_image_url") val peerImageUrl: String? = null,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("last_message") val lastMessage: String? = null,
    @SerializedName("last_message_at") val lastMessageAt: String? = null,
    @SerializedName("unread_count") val unreadCount: Int = 0
)
