/*
 * Names an action, with itemId and itemType optional and defaulting to null.
 */
package com.belrolio.cbeapp.data.model

data class TutorHistoryDeleteRequest(
    val action: String,
    val itemId: Int? = null,
    val itemType: String? = null
)
