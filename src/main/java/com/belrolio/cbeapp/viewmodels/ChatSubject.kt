package com.belrolio.cbeapp.viewmodels

/**
 * The item a chat refers to, identified by its id and type.
 */
data class ChatSubject(
    val itemId: Int,
    val itemType: String,
    val title: String,
)
