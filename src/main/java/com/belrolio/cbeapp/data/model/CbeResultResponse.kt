/*
 * Holds a status reply whose result data and message may be absent.
 */
package com.belrolio.cbeapp.data.model

data class CbeResultResponse(
    val status: String,
    val data: CbeResult? = null,
    val message: String? = null,
)
