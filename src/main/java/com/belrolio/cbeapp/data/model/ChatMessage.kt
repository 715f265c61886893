/*
 * Maps one chat message from snake_case JSON fields, with constructor defaults for each field, and
 * derives attachment flags from the URL and MIME type.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("id")              val id: Long = 0,
    @SerializedName("thread_id")       val threadId: Long = 0,
    @SerializedName("sender_user_id")  val senderUserId: String = "",
    @SerializedName("sender_name")     val senderName: String = "",
    @SerializedName("sender_image_url") val senderImageUrl: String? = null,
    @SerializedName("sent_as_staff")   val sentAsStaff: Boolean = false,
    @SerializedName("body")            val body: String? = null,
    @SerializedName("attachment_url")  val attachmentUrl: String? = null,
    @SerializedName("attachment_name") val attachmentName: String? = null,
    @SerializedName("attachment_mime") val attachmentMime: String? = null,
    @SerializedName("created_at")      val createdAt: String? = null,
) {
    /**
     * True only when the URL is non-null and has a non-whitespace character, so an empty or blank
     * URL means no attachment.
     */
    val hasAttachment: Boolean get() = !attachmentUrl.isNullOrBlank()
    /**
     * Checks only the MIME prefix, so a null MIME gives false even with a URL; "image/png" gives
     * true.
     */
    val isImage: Boolean get() = attachmentMime?.startsWith("image/") == true
}
