/*
 * A promos reply: a status and the list of Promo items under data.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class PromosResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: List<Promo> = emptyList()
)
