package com.belrolio.cbeapp.ui.ai

import com.belrolio.cbeapp.data.model.TutorHistoryThread

/** UI state exposed by [AiHistoryViewModel]. */
data class AiHistoryUiState(
    val threads: List<TutorHistoryThread> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
