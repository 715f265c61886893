/*
 * Carries a status, a broadcast list and an unread count, mapped from "broadcasts" and
 * "unread_count".
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class BroadcastsResponse(
    @SerializedName("status")       val status: String,
    @SerializedName("broadcasts")   val broadcasts: List<Broadcast> = emptyList(),
    @SerializedName("unread_count") val unreadCount: Int = 0
)
