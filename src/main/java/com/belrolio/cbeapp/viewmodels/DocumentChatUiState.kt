/*
 * Immutable tutor chat state, whose defaults mean no lines and nothing loading.
 */
package com.belrolio.cbeapp.viewmodels

import com.belrolio.cbeapp.data.model.TutorChatLine

data class DocumentChatUiState(
    val messages: List<TutorChatLine> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingHistory: Boolean = false,
)
