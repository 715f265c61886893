/*
 * Holds one broadcast message decoded by Gson from snake_case JSON keys such as "image_url" and
 * "sent_at".
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a field
 * missing from the JSON keeps its default here.
 */
data class Broadcast(
    @SerializedName("id")         val id: Int        = 0,
    @SerializedName("title")      val title: String  = "",
    @SerializedName("body")       val body: String   = "",
    @SerializedName("image_url")  val imageUrl: String? = null,
    @SerializedName("deep_link")  val deepLink: String? = null,
    @SerializedName("sent_at")    val sentAt: String?   = null,
    @SerializedName("is_read")    val isRead: Boolean   = false
)
