/*
 * Book record that Gson maps from JSON; the cover, file and category fields use snake_case keys.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class Book(
    val id: Int,
    val title: String,
    val author: String,
    val description: String,
    @SerializedName("cover_image_url") val coverImageUrl: String,
    @SerializedName("file_url") val fileUrl: String,
    @SerializedName("category_name") val categoryName: String
)
