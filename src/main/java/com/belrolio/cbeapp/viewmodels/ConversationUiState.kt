/*
 * Holds an immutable snapshot of one chat thread's screen, whose defaults describe an empty, idle
 * conversation before any thread or message arrives.
 */
package com.belrolio.cbeapp.viewmodels

import com.belrolio.cbeapp.data.model.ChatMessage
import com.belrolio.cbeapp.data.model.ChatThread

data class ConversationUiState(
    val thread: ChatThread? = null,
    val messages: List<ChatMessage> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingOlder: Boolean = false,
    val hasOlder: Boolean = false,
    val isSending: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
