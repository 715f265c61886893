/*
 * Holds one search hit as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName annotation.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only pageCount reads a snake_case key (page_count). Description, fileSize, pageCount, uploadedAt
 * and downloadUrl are nullable, so callers must handle their absence.
 */
data class UnifiedSearchResult(
    @SerializedName("id") val id: Int,
    @SerializedName("resultType") val resultType: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("department") val department: String,
    @SerializedName("course") val course: String,
    @SerializedName("yearOfStudy") val yearOfStudy: String,
    @SerializedName("fileType") val fileType: String,
    @SerializedName("fileSize") val fileSize: String?,
    @SerializedName("page_count") val pageCount: Int?,
    @SerializedName("downloadCount") val downloadCount: Int,
    @SerializedName("uploadedAt") val uploadedAt: String?,
    @SerializedName("downloadUrl") val downloadUrl: String?
)
