package com.belrolio.cbeapp.data.repository

/**
 * The sync_user.php reply: a status and a message.
 */
private data class SyncUserResponse(
    val status: String,
    val message: String
)
