package com.belrolio.cbeapp.data.repository

/**
 * Response data classes
 */
internal data class UserCountApiResponse(
    val status: String,
    val total_users: Int
)
