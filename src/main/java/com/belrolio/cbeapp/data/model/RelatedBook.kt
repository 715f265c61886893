/*
 * Only the cover URL needs @SerializedName, since the other fields match their JSON keys by name.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class RelatedBook(
    val id: Int,
    val title: String,
    val author: String,
    @SerializedName("cover_image_url")
    val coverImageUrl: String
)
