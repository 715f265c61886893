/*
 * Pass details read by Gson, with every field nullable; the price_kes and expires_at JSON keys map
 * to camelCase properties.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbePass(
    val code: String? = null,
    val label: String? = null,
    val days: Int? = null,
    @SerializedName("price_kes") val priceKes: Double? = null,
    @SerializedName("expires_at") val expiresAt: String? = null
)
