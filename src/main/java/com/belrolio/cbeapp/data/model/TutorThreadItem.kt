/*
 * Names the item a thread belongs to by id, type and title.
 */
package com.belrolio.cbeapp.data.model

data class TutorThreadItem(
    val itemId: Int,
    val itemType: String,
    val title: String,
)
