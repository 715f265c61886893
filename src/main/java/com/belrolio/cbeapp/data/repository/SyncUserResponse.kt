package com.belrolio.cbeapp.data.repository

/**
 * Response data classes
 */
private data class SyncUserResponse(
    val status: String,
    val message: String
)
