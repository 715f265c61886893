package com.belrolio.cbeapp.data.repository

/**
 * The get_user_count.php reply: a status and the number of other users.
 */
internal data class UserCountApiResponse(
    val status: String,
    val total_users: Int
)
