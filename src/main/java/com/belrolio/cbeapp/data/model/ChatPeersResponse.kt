package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/** One page of chat peers. */
data class ChatPeersResponse(
    @SerializedName("status")   val status: String,
    @SerializedName("peers")    val peers: List<PeerProfile> = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean = false,
)
