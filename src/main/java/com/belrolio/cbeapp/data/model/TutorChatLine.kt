/*
 * Pairs a question with an answer and askedAt that may both be null.
 */
package com.belrolio.cbeapp.data.model

data class TutorChatLine(
    val id: Long,
    val question: String,
    val answer: String?,
    val askedAt: String?,
)
