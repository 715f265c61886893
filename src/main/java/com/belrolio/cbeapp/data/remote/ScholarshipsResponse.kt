/*
 * A scholarships reply: a status string and the Scholarship list that Gson reads from data.
 */
package com.belrolio.cbeapp.data.remote

import com.belrolio.cbeapp.data.model.Scholarship
import com.google.gson.annotations.SerializedName

data class ScholarshipsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: List<Scholarship> = emptyList()
)
