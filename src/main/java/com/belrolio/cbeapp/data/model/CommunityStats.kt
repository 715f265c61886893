/*
 * Totals of documents, users and downloads, read by Gson from the snake_case keys named below.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CommunityStats(
    @SerializedName("total_documents") val totalDocuments: Int = 0,
    @SerializedName("total_users") val totalUsers: Int = 0,
    @SerializedName("total_downloads") val totalDownloads: Int = 0
)
