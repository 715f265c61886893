/*
 * Outer wrapper that pairs a status string with the OptionsData payload.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class OptionsResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: OptionsData
)
