package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a single multiple-choice prompt within a study deck.
 *
 * The options are serialized as individual fields rather than an array,
 * which are mapped to distinct properties here.
 *
 * @property id The unique identifier of the card.
 * @property question The actual prompt or question text displayed to the student.
 * @property optionA The text for the first selectable answer.
 * @property optionB The text for the second selectable answer.
 * @property optionC The text for the third selectable answer.
 * @property optionD The text for the fourth selectable answer.
 * @property correctAnswerKey The key dictating which option is correct.
 * @property answer The text of the correct answer.
 * @property explanation Context or reasoning explaining why the answer is correct.
 */
data class Flashcard(
    val id: Int,
    val question: String,

    // Options are serialized as individual fields (option_a, option_b, etc.)
    @SerializedName("option_a") val optionA: String,
    @SerializedName("option_b") val optionB: String,
    @SerializedName("option_c") val optionC: String,
    @SerializedName("option_d") val optionD: String,

    @SerializedName("correct_answer_key") val correctAnswerKey: String,
    val answer: String,

    val explanation: String?
)
