/*
 * Sent with the snake_case keys peer_user_id and subject, where subject is null unless given.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class OpenThreadRequest(
    @SerializedName("peer_user_id") val peerUserId: String,
    @SerializedName("subject") val subject: String? = null,
)
