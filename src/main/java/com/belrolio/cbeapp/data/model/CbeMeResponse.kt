package com.belrolio.cbeapp.data.model

/** Response envelope carrying the viewer's CBE state. */
data class CbeMeResponse(
    val status: String,
    val data: CbeMe? = null,
    val message: String? = null
)
