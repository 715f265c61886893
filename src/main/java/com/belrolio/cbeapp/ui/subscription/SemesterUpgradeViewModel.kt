/*
 * Drives an upgrade sheet: openSheet and dismissSheet toggle its visibility, and upgrade starts a
 * purchase for the signed-in user and then polls entitlement until the plan moves off the pass
 * plan. All state lives in one MutableStateFlow exposed read-only as uiState, and each update
 * copies the current SemesterUpgradeState. While isProcessing is true, all three public methods
 * return early, so the sheet cannot be closed or a second purchase started mid-flow. Success
 * closes the sheet; a start failure or poll timeout leaves it open with a message.
 */
package com.belrolio.cbeapp.ui.subscription

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.remote.SubscriptionPlan
import com.belrolio.cbeapp.utils.BillingManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SemesterUpgradeViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SemesterUpgradeState())
    val uiState: StateFlow<SemesterUpgradeState> = _uiState.asStateFlow()

    fun openSheet() {
        if (_uiState.value.isProcessing) return
        _uiState.update { it.copy(showSheet = true, message = null) }
    }

    fun dismissSheet() {
        if (_uiState.value.isProcessing) return
        _uiState.update { it.copy(showSheet = false, message = null) }
    }

    fun upgrade(
        context: Context,
        plan: SubscriptionPlan,
        passPlanId: Int,
        phoneNumber: String
    ) {
        // Returns without any state change if a payment is already running or no user is signed
        // in.
        if (_uiState.value.isProcessing) return
        val user = Firebase.auth.currentUser ?: return

        // Set before launching, so a second tap arriving meanwhile hits the guard above.
        _uiState.update { it.copy(isProcessing = true, message = null) }
        viewModelScope.launch {
            val started = BillingManager.purchaseSubscription(
                plan,
                phoneNumber,
                user.uid
            )
            started.onSuccess {
                // A started purchase is not yet a confirmed one; only the observed plan change
                // counts as confirmation.
                val changed = waitForPlanChange(context, user.uid, passPlanId)
                if (changed) {
                    _uiState.update { it.copy(showSheet = false, isProcessing = false) }
                } else {
                    _uiState.update {
                        it.copy(
                            isProcessing = false,
                            message = "M-Pesa has not confirmed yet. If you saw a receipt, " +
                                "close this and reopen Downloads in a minute."
                        )
                    }
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        isProcessing = false,
                        message = error.message
                            ?: "Payment could not be started. Please try again."
                    )
                }
            }
        }
    }

    private suspend fun waitForPlanChange(
        context: Context,
        userId: String,
        passPlanId: Int
    ): Boolean {
        repeat(POLL_ATTEMPTS) {
            // Each attempt asks for an entitlement check, then reads the shared subscriptionStatus
            // value.
            BillingManager.verifyEntitlement(context, userId)
            val status = BillingManager.subscriptionStatus.value
            // True only for an active status whose plan id is non-null and differs from
            // passPlanId; with passPlanId 3, active plan 5 counts, while plan 3 or null does not.
            val planChanged = status?.isActive() == true &&
                status.planId != null &&
                status.planId != passPlanId
            if (planChanged) return true
            // Runs after every failed check, the last included, so the worst case is 20 × 3000 ms
            // of waiting plus the checks themselves.
            delay(POLL_INTERVAL_MS)
        }
        return false
    }

    private companion object {
        /** ~60s of polling in total. */
        const val POLL_ATTEMPTS = 20
        const val POLL_INTERVAL_MS = 3000L
    }
}
