package com.belrolio.cbeapp.data.model

/**
 * Targets one item, identified by the itemId and itemType pair.
 */
data class TutorRequest(
    val itemId: Int,
    val itemType: String,
    val question: String,
    // Prior turns of the conversation sent along with the question.
    val history: List<TutorTurn>,
)
