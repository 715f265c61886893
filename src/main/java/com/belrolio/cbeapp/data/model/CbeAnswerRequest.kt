/*
 * Request body for answering a question, sending questionId under the "question_id" key.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbeAnswerRequest(
    val token: String,
    @SerializedName("question_id") val questionId: Int,
    val answer: String
)
