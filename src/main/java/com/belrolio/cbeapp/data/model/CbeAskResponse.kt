/*
 * Reply to a question; a missing answer or message stays null, success false.
 */
package com.belrolio.cbeapp.data.model

data class CbeAskResponse(
    val success: Boolean = false,
    val answer: String? = null,
    val message: String? = null,
)
