package com.belrolio.cbeapp.ui.paywall

import com.belrolio.cbeapp.data.model.CbePlan

/** UI state for the paywall. */
data class PaywallUiState(
    val loading: Boolean = true,
    val plan: CbePlan? = null,
    val phone: String = "",
    val paying: Boolean = false,
    val polling: Boolean = false,
    val orderId: Int? = null,
    val message: String? = null,
    val error: String? = null,
    val unlocked: Boolean = false,
)
