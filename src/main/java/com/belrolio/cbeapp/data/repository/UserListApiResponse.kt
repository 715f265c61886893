package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.UserProfile

/**
 * Response data classes
 */
internal data class UserListApiResponse(
    val status: String,
    val users: List<UserProfile>
)
