/*
 * One conversation turn, pairing a free-form role string with its text.
 */
package com.belrolio.cbeapp.data.model

data class TutorTurn(
    val role: String,
    val text: String,
)
