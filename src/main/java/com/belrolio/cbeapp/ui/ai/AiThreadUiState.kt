package com.belrolio.cbeapp.ui.ai

import com.belrolio.cbeapp.data.model.TutorChatLine

/** UI state for a single tutor thread. */
data class AiThreadUiState(
    val title: String = "",
    val messages: List<TutorChatLine> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
