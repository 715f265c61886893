/*
 * Answer result envelope whose data and message default to null when not given.
 */
package com.belrolio.cbeapp.data.model

data class CbeAnswerResponse(
    val status: String,
    val data: CbeAnswerResult? = null,
    val message: String? = null
)
