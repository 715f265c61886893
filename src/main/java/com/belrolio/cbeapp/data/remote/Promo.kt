package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A promoted link; Discover shows those with linkType "external", grouped by category.
 */
data class Promo(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("linkUrl") val linkUrl: String? = null,
    @SerializedName("linkType") val linkType: String? = null,
    @SerializedName("category") val category: String? = null
)
