/*
 * Holds a practice token, a count and the questions, which default to an empty list.
 */
package com.belrolio.cbeapp.data.model

data class CbePracticeStart(
    val token: String,
    val count: Int,
    val questions: List<CbeQuestion> = emptyList()
)
