package com.belrolio.cbeapp.data.model

// One stored (question, answer) exchange.
data class TutorStoredMessage(
    val id: Long,
    val question: String,
    val answer: String,
    val askedAt: String?,
)
