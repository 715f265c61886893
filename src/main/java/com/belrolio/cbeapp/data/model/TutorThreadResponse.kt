/*
 * Success flag plus optional item and stored messages, both null unless supplied.
 */
package com.belrolio.cbeapp.data.model

data class TutorThreadResponse(
    val success: Boolean,
    val item: TutorThreadItem? = null,
    val messages: List<TutorStoredMessage>? = null,
)
