/*
 * Carries the outcome of one submitted answer, read by Gson; snake_case keys map through
 * SerializedName, and absent keys keep the zero, false, empty or null defaults.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbeAnswerResult(
    val new: Boolean = false,
    val correct: Boolean = false,
    val marks: Int = 0,
    @SerializedName("marks_awarded") val marksAwarded: Double = 0.0,
    val expected: String = "",
    val explanation: String = "",
    val answered: Int = 0,
    val count: Int = 0,
    val done: Boolean = false,
    @SerializedName("next_question_id") val nextQuestionId: Int? = null,
)
