/*
 * Request body that reports a message by its id, with a reason and an optional note.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ReportMessageRequest(
    @SerializedName("message_id") val messageId: Long,
    @SerializedName("reason") val reason: String,
    @SerializedName("note") val note: String? = null
)
