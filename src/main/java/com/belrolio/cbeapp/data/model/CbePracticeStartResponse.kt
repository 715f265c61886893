/*
 * Wraps a practice start reply as a status string plus data or a message, either of which may be
 * null.
 */
package com.belrolio.cbeapp.data.model

data class CbePracticeStartResponse(
    val status: String,
    val data: CbePracticeStart? = null,
    val message: String? = null
)
