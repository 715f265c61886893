/*
 * Models chat list rows as either a day label or a single message.
 */
package com.belrolio.cbeapp.ui.chat

import com.belrolio.cbeapp.data.model.ChatMessage

internal sealed interface ChatRow {
    data class Day(val label: String) : ChatRow
    data class Message(val message: ChatMessage) : ChatRow
}
