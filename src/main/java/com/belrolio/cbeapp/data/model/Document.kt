/*
 * Describes one document with its study metadata, file details, download and view counts, and
 * URLs; most JSON keys are camelCase, but page_count and is_saved use snake_case.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class Document(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("department") val department: String,
    @SerializedName("course") val course: String,
    @SerializedName("yearOfStudy") val yearOfStudy: String,
    @SerializedName("levelOfStudy") val levelOfStudy: String?,
    @SerializedName("documentType") val documentType: String,
    @SerializedName("page_count") val pageCount: Int,
    @SerializedName("fileType") val fileType: String,
    @SerializedName("fileSize") val fileSize: String,
    @SerializedName("downloadCount") val downloadCount: Int,
    @SerializedName("viewCount") val viewCount: Int,
    @SerializedName("uploadedAt") val uploadedAt: String,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("is_saved") var isSaved: Boolean,
    @SerializedName("previewUrl") val previewUrl: String = ""
)
