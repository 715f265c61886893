/*
 * Runs a paywall screen. It loads whether the account already has a pass and which plan to offer,
 * checks the phone number, and asks the repository to start an M-Pesa payment. It then polls that
 * order until the pass is active, the payment fails or time runs out. Every outcome is written
 * into one immutable PaywallUiState held in a StateFlow that the screen observes. load runs on
 * construction, pay does nothing until a load has set a plan, and retry clears the outcome and
 * loads again.
 */
package com.belrolio.cbeapp.ui.paywall

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.repository.PaywallRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CbePaywallViewModel(
    private val repository: PaywallRepository = PaywallRepository(),
) : ViewModel() {

    private val _state = MutableStateFlow(PaywallUiState())
    val state: StateFlow<PaywallUiState> = _state.asStateFlow()

    private var pollJob: Job? = null

    init {
        load()
    }

    /** Loads the pass state and the plan the back end offers, preferring the "term" plan. */
    fun load() {
        // The old error is cleared so it does not stay on screen while the new load runs, and
        // loading stays true until the coroutine sets it false on either branch.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            repository.me().fold(
                onSuccess = { me ->
                    if (me.hasPass) {
                        // Already unlocked — nothing left to buy.
                        _state.update { it.copy(loading = false, unlocked = true) }
                    } else {
                        // If there is no plan with code "term", the first plan is used. An empty
                        // list leaves plan null, and pay then returns without doing anything.
                        val plan = me.plans.firstOrNull { it.code == "term" }
                            ?: me.plans.firstOrNull()
                        _state.update { it.copy(loading = false, plan = plan) }
                    }
                },
                onFailure = { err ->
                    _state.update { it.copy(loading = false, error = err.message) }
                },
            )
        }
    }

    fun onPhoneChanged(value: String) {
        // Any error is cleared on each edit, so a validation message goes away once the user
        // starts correcting the number.
        _state.update { it.copy(phone = value, error = null) }
    }

    /** Asks the back end to start the M-Pesa payment for the selected plan. */
    fun pay() {
        val current = _state.value
        val plan = current.plan ?: return
        // Only digits are kept, so "0712 345 678" becomes "0712345678". That is 10 digits and
        // passes the check. Anything under 9 digits is rejected before the repository is called.
        val digits = current.phone.filter { it.isDigit() }
        if (digits.length < 9) {
            _state.update { it.copy(error = "Enter the M-Pesa number as 07xx xxx xxx.") }
            return
        }

        _state.update { it.copy(paying = true, message = null, error = null) }
        viewModelScope.launch {
            repository.start(plan.code, digits).fold(
                onSuccess = { resp ->
                    _state.update {
                        // The order id from the response is stored here, and polling only starts
                        // when the response carries an order.
                        it.copy(
                            paying = false,
                            polling = true,
                            orderId = resp.order,
                            message = resp.message ?: "Check your phone and enter your M-Pesa PIN.",
                        )
                    }
                    resp.order?.let { poll(it) }
                },
                onFailure = { err ->
                    _state.update { it.copy(paying = false, error = err.message) }
                },
            )
        }
    }

    /**
     * Polls the order every 3s, for about two minutes, until the server reports
     * an active pass or a failed payment.
     */
    private fun poll(orderId: Int) {
        // Any earlier poll is cancelled so that two loops never write to the same state.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            repeat(POLL_ATTEMPTS) {
                delay(POLL_INTERVAL_MS)
                // A failed or empty status call skips to the next attempt, but it still uses up
                // one of the 40 attempts.
                val resp = repository.status(orderId).getOrNull() ?: return@repeat
                if (resp.hasPass) {
                    val receipt = resp.receipt
                    _state.update {
                        it.copy(
                            polling = false,
                            unlocked = true,
                            message = if (receipt != null) "Paid. Receipt $receipt." else "Pass active.",
                        )
                    }
                    // Returning from launch ends the whole coroutine, so the timeout message below
                    // is not shown.
                    return@launch
                }
                // Any other state, such as pending, means the loop waits and asks again.
                if (resp.state == "failed") {
                    _state.update {
                        it.copy(
                            polling = false,
                            error = resp.message?.takeIf { m -> m.isNotBlank() }
                                ?: "M-Pesa did not complete that payment. Nothing was charged twice.",
                        )
                    }
                    return@launch
                }
            }
            // This is only reached after all 40 attempts pass with neither an active pass nor a
            // failure.
            _state.update {
                it.copy(
                    polling = false,
                    error = "We have not seen the confirmation yet. If M-Pesa charged you, reopen the app — the pass is already on the account.",
                )
            }
        }
    }

    /** Lets the user try again after a timeout or a failure. */
    fun retry() {
        // The phone number is kept, so the user does not have to type it again.
        _state.update { it.copy(error = null, message = null, polling = false, orderId = null) }
        load()
    }

    override fun onCleared() {
        pollJob?.cancel()
        super.onCleared()
    }

    private companion object {
        /**
         * 40 attempts at 3 000 ms each gives 120 000 ms, about two minutes. The first check comes
         * 3 s after the payment starts.
         */
        const val POLL_INTERVAL_MS = 3_000L
        const val POLL_ATTEMPTS = 40
    }
}
