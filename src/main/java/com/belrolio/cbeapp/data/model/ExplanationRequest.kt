/*
 * Request body that pairs a question with its answer, serialised by Gson.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class ExplanationRequest(
    @SerializedName("question") val question: String,
    @SerializedName("answer") val answer: String
)
