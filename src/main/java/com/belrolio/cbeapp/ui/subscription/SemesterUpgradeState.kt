/*
 * Immutable UI snapshot for the upgrade sheet: whether it shows, whether a payment is in flight,
 * and an optional message.
 */
package com.belrolio.cbeapp.ui.subscription

data class SemesterUpgradeState(
    val showSheet: Boolean = false,
    val isProcessing: Boolean = false,
    val message: String? = null
)
