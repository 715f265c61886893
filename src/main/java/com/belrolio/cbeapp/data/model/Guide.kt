package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data model for a guide with a title, subtitle and web link.
 */

data class Guide(
    @SerializedName("title")
    val title: String,

    @SerializedName("subtitle")
    val subtitle: String,

    @SerializedName("webUrl")
    val webUrl: String
)
