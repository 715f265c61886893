package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * One page of documents from fetch_kmtc.php.
 */
data class ApiResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: List<Document> = emptyList()
)
