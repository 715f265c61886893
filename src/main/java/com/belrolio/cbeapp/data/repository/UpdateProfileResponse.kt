package com.belrolio.cbeapp.data.repository

/**
 * The update_user_profile.php reply: a status and a message.
 */
private data class UpdateProfileResponse(
    val status: String,
    val message: String
)
