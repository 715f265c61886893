/*
 * Repeats the Book fields and adds a nullable file type, publication details, category id, share
 * count and saved flag.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Here the file_url key maps to downloadUrl rather than fileUrl as in Book; the defaults of
 * shareCount (0) and isSaved (false) apply to Kotlin constructor calls.
 */
data class BookDetails(
    val id: Int,
    val title: String,
    val author: String,
    val description: String,
    @SerializedName("cover_image_url") val coverImageUrl: String,
    @SerializedName("file_url") val downloadUrl: String,
    @SerializedName("file_type") val fileType: String?,
    @SerializedName("publication_year") val publicationYear: Int?,
    val publisher: String?,
    val isbn: String?,
    @SerializedName("page_count") val pageCount: Int?,
    val language: String?,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("share_count") val shareCount: Int = 0,
    val isSaved: Boolean = false
)
