package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.UserProfile

/**
 * The get_all_users.php reply: a status and a page of users.
 */
internal data class UserListApiResponse(
    val status: String,
    val users: List<UserProfile>
)
