/*
 * Carries one outgoing message for a thread; each property is mapped by Gson to its snake_case
 * JSON key.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * body is nullable and the three attachment fields default to null, so a text-only message needs
 * only threadId, body and idempotencyKey.
 */
data class SendMessageRequest(
    @SerializedName("thread_id") val threadId: Long,
    @SerializedName("body") val body: String?,
    @SerializedName("idempotency_key") val idempotencyKey: String,
    @SerializedName("attachment_url") val attachmentUrl: String? = null,
    @SerializedName("attachment_name") val attachmentName: String? = null,
    @SerializedName("attachment_mime") val attachmentMime: String? = null,
)
