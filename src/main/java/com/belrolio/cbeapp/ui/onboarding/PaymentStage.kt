/*
 * Stages of one payment attempt: Idle, Sending, Waiting with seconds left, Confirming, then Idle
 * on success or Failed.
 */
package com.belrolio.cbeapp.ui.onboarding

sealed interface PaymentStage {
    data object Idle : PaymentStage
    data object Sending : PaymentStage
    data class Waiting(val secondsLeft: Int) : PaymentStage
    data object Confirming : PaymentStage
    data class Failed(val reason: PaymentFailure, val detail: String? = null) : PaymentStage
}
