/*
 * Holds one dashboard payload: the user's name, image and profile URLs, a welcome text, user and
 * community statistics, and lists of popular and approved documents, each read from the JSON key
 * named in its annotation.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class DashboardData(
    @SerializedName("username") val username: String,
    @SerializedName("profileImageUrl") val profileImageUrl: String?,
    @SerializedName("welcomeMessage") val welcomeMessage: String,
    @SerializedName("userStats") val userStats: UserStats,
    @SerializedName("communityStats") val communityStats: CommunityStats,
    @SerializedName("popularDocuments") val popularDocuments: List<PopularDocumentItem>,
    @SerializedName("userProfileUrl") val userProfileUrl: String,
    @SerializedName("approvedDocuments") val approvedDocuments: List<UserDocument>
)
