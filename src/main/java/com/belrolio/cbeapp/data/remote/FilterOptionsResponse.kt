/*
 * Pairs a status string with non-null FilterOptions data, keyed by Gson annotations.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class FilterOptionsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: FilterOptions
)
