package com.belrolio.cbeapp.ui.profile

import com.belrolio.cbeapp.data.model.DashboardData
import com.belrolio.cbeapp.data.model.PayoutHistoryItem

/** UI state for the dashboard and its payout history sheet. */
data class DashboardUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val shareCount: Int = 0,
    val dashboardData: DashboardData? = null,
    val isHistorySheetVisible: Boolean = false,
    val isHistoryLoading: Boolean = false,
    val payoutHistory: List<PayoutHistoryItem>? = null,
)
