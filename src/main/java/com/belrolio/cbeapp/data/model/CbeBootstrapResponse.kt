package com.belrolio.cbeapp.data.model

/** Top-level wrapper: {status, data, message}. */
data class CbeBootstrapResponse(
    val status: String,
    val data: CbeBootstrap? = null,
    val message: String? = null,
)
