/*
 * Payment-start reply with a required status string; order, amount and message are optional.
 */
package com.belrolio.cbeapp.data.model

data class CbePayStartResponse(
    val status: String,
    val order: Int? = null,
    val amount: Double? = null,
    val message: String? = null
)
