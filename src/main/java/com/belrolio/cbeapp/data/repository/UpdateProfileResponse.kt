package com.belrolio.cbeapp.data.repository

/**
 * Response data classes
 */
private data class UpdateProfileResponse(
    val status: String,
    val message: String
)
