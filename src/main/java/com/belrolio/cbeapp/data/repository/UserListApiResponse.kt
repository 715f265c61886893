package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.UserProfile

/**
 * Response data classes
 */
private data class UserListApiResponse(
    val status: String,
    val users: List<UserProfile>
)
