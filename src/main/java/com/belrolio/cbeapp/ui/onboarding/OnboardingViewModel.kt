package com.belrolio.cbeapp.ui.onboarding

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.model.Course
import com.belrolio.cbeapp.data.repository.NotesRepository
import com.belrolio.cbeapp.data.repository.OnboardingRepository
import com.belrolio.cbeapp.data.repository.ProfileRepository
import com.belrolio.cbeapp.utils.AppConfigStore
import com.belrolio.cbeapp.utils.BillingManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Length of the payment countdown, counted in whole seconds.
 */
const val PAYMENT_COUNTDOWN_SECONDS = 30

class OnboardingViewModel : ViewModel() {

    private val notesRepository = NotesRepository()
    private val onboardingRepository = OnboardingRepository()
    private val profileRepository = ProfileRepository()

    private val _uiState = MutableStateFlow(OnboardingState())
    val uiState: StateFlow<OnboardingState> = _uiState.asStateFlow()

    init {
        fetchOptions()
        observeExpressPass()
    }

    /**
     * Keep the offer card current: a device already sitting on the paywall follows
     * changes to the configured express pass.
     */
    private fun observeExpressPass() {
        viewModelScope.launch {
            // A null pass is ignored, so an offer already shown stays until a different non-null
            // pass arrives.
            AppConfigStore.expressPass.collect { pass ->
                if (pass != null && _uiState.value.expressPass != pass) {
                    _uiState.update { it.copy(expressPass = pass) }
                }
            }
        }
    }

    private fun fetchOptions() {
        viewModelScope.launch {
            Log.d("OnboardingDebug", "Starting to fetch options...")
            _uiState.update { it.copy(isLoading = true) }

            notesRepository.getCourses()
                .onSuccess { courseList ->
                    Log.d("OnboardingDebug", "Successfully fetched ${courseList.size} courses.")
                    // filteredCourses starts as the full list.
                    _uiState.update {
                        it.copy(
                            courses = courseList,
                            filteredCourses = courseList,
                            isLoading = false
                        )
                    }
                }
                .onFailure { exception ->
                    Log.e("OnboardingDebug", "Failed to fetch courses", exception)
                    _uiState.update { it.copy(isLoading = false) }
                }
        }
    }

    fun selectCourse(course: Course) {
        _uiState.update { it.copy(selectedCourse = course) }
    }

    fun selectYear(year: String) {
        _uiState.update { it.copy(selectedYear = year) }
    }

    fun updateSearchQuery(query: String) {
        _uiState.update { state ->
            val filtered = if (query.isBlank()) {
                state.courses
            } else {
                // Filters the full list each time, not the previous result, so deleting characters
                // widens the matches again.
                state.courses.filter { it.name.contains(query, ignoreCase = true) }
            }

            state.copy(
                searchQuery = query,
                filteredCourses = filtered
            )
        }
    }

    fun selectLevel(level: String) {
        _uiState.update {
            it.copy(
                selectedLevel = level
            )
        }
    }

    fun nextStep() {
        _uiState.update { state ->
            state.copy(
                currentStep = state.currentStep + 1
            )
        }
    }

    fun previousStep() {
        _uiState.update { state ->
            state.copy(
                currentStep = state.currentStep - 1
            )
        }
    }

    /**
     * Reached the final step. Loads or saves the selection, sends an existing subscriber
     * home, and otherwise starts fetching the semester price before the user taps pay.
     */
    fun onPaywallReached(context: Context) {
        // With no signed-in user nothing is loaded, saved or routed.
        val user = Firebase.auth.currentUser ?: return
        viewModelScope.launch {
            // With no course chosen in this session, the saved profile selection is loaded rather
            // than saving an empty one.
            if (_uiState.value.selectedCourse == null) {
                loadSavedSelection(user.uid)
            } else {
                persistPreferences()
            }
            // Route before fetching the price: a paying subscriber goes straight home.
            if (BillingManager.verifyEntitlement(context, user.uid)) {
                _uiState.update { it.copy(onboardingComplete = true) }
            } else {
                loadSemesterPlan()
            }
        }
    }

    /** Fill in the selection a returning user saved earlier, if the profile has one. */
    private suspend fun loadSavedSelection(uid: String) {
        // The returns inside this inline lambda leave loadSavedSelection. A missing id or blank
        // name leaves the selection untouched.
        profileRepository.getUserProfile(uid).onSuccess { profile ->
            val id = profile.getCourseIdInt() ?: return
            val name = profile.courseName?.takeIf { it.isNotBlank() } ?: return
            _uiState.update {
                it.copy(
                    selectedCourse = Course(id, name, 0),
                    selectedLevel = profile.levelOfStudy,
                    selectedYear = profile.yearOfStudy
                )
            }
        }
        // A failed profile read is ignored; the paywall still loads.
    }

    /** Open the phone number dialog for the semester plan. */
    fun onPayClicked() {
        val plan = _uiState.value.semesterPlan
        // A null plan means the price is not loaded yet, or its load failed.
        if (plan == null) {
            // No price yet: fetch it again rather than dropping the tap.
            loadSemesterPlan()
            return
        }
        _uiState.update { it.copy(showPhoneDialog = true, pendingPlan = plan, paymentMessage = null) }
    }

    /** The user declined the semester plan; offer the express pass instead, if there is one. */
    fun onNoThanksClicked() {
        val state = _uiState.value
        // No decline offer while a payment or a preference save is in flight.
        if (state.isProcessingPayment || state.isSaving) return
        val pass = state.expressPass
        if (pass == null) {
            // No pass to offer yet; refresh the config.
            AppConfigStore.refresh()
            return
        }
        _uiState.update { it.copy(showDeclineSheet = true) }
    }

    fun onDismissDeclineSheet() {
        _uiState.update { it.copy(showDeclineSheet = false) }
    }

    fun onPassBuyClicked() {
        val pass = _uiState.value.expressPass ?: return
        _uiState.update {
            it.copy(
                showDeclineSheet = false,
                showPhoneDialog = true,
                pendingPlan = pass,
                paymentMessage = null
            )
        }
    }

    fun onDismissPhoneDialog() {
        _uiState.update { it.copy(showPhoneDialog = false) }
    }

    /**
     * Send the payment request for the pending (or semester) plan and follow it until it
     * completes, fails or times out.
     */
    fun startPayment(context: Context, phoneNumber: String) {
        // isProcessingPayment is set synchronously below, before any coroutine starts, so a second
        // tap is ignored until failPayment or finishPayment clears it.
        if (_uiState.value.isProcessingPayment) return
        val state = _uiState.value
        // A plan chosen through the pay button or the express pass takes priority over the
        // semester plan.
        val plan = state.pendingPlan ?: state.semesterPlan ?: return
        val user = Firebase.auth.currentUser ?: return

        _uiState.update {
            it.copy(
                showDeclineSheet = false,
                showPhoneDialog = false,
                isProcessingPayment = true,
                paymentPhoneNumber = phoneNumber,
                paymentStage = PaymentStage.Sending,
                paymentMessage = null
            )
        }

        viewModelScope.launch {
            // Capture the newest payment row before this purchase, so the poll can ignore
            // anything left behind from an earlier attempt.
            val baselineResult = BillingManager.latestSubscriptionPayment(user.uid)
            // A successful read with no earlier payment gives 0, so every later row counts as new.
            // A failed read gives null, and followPayment then falls back to timed entitlement
            // checks instead of reading payment status.
            val baseline = if (baselineResult.isSuccess) baselineResult.getOrNull()?.id ?: 0 else null
            val launched = BillingManager.purchaseSubscription(plan, phoneNumber, user.uid)
            if (launched.isFailure) {
                failPayment(PaymentFailure.Unknown, launched.exceptionOrNull()?.message)
                return@launch
            }
            followPayment(context, user.uid, baseline)
        }
    }

    /** Try again with the phone number already entered. */
    fun retryPayment(context: Context) {
        val state = _uiState.value
        // Retry only applies after a failure; any other stage is left alone.
        if (state.paymentStage !is PaymentStage.Failed) return
        val phone = state.paymentPhoneNumber ?: return
        // failPayment already cleared isProcessingPayment, so startPayment is not blocked by its
        // own guard.
        _uiState.update { it.copy(paymentStage = PaymentStage.Idle) }
        startPayment(context, phone)
    }

    fun dismissPaymentResult() {
        // Only a failed result can be dismissed; this also forgets the entered number.
        if (_uiState.value.paymentStage !is PaymentStage.Failed) return
        _uiState.update { it.copy(paymentStage = PaymentStage.Idle, paymentPhoneNumber = null) }
    }

    /** Check the entitlement once more for a user who believes they have paid. */
    fun checkPaymentAgain(context: Context) {
        val user = Firebase.auth.currentUser ?: return
        viewModelScope.launch {
            if (BillingManager.verifyEntitlement(context, user.uid)) {
                _uiState.update { it.copy(paymentMessage = null, onboardingComplete = true) }
            } else {
                _uiState.update {
                    it.copy(paymentMessage = "Still showing as unpaid for this semester.")
                }
            }
        }
    }

    private fun loadSemesterPlan() {
        // Skips when a price is already held or a load is running, so repeated taps on pay do not
        // stack requests.
        if (_uiState.value.semesterPlan != null || _uiState.value.isLoadingPlan) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingPlan = true, paymentMessage = null) }
            BillingManager.getSemesterPlan()
                .onSuccess { plan -> _uiState.update { it.copy(semesterPlan = plan, isLoadingPlan = false) } }
                .onFailure { throwable ->
                    Log.e("OnboardingViewModel", "Failed to load the semester plan", throwable)
                    _uiState.update {
                        it.copy(
                            isLoadingPlan = false,
                            paymentMessage = "Could not load the semester price. Check your connection and try again."
                        )
                    }
                }
        }
    }

    /**
     * Follow a payment until it completes, fails or hits [PAYMENT_HARD_STOP_MS].
     *
     * With a baseline payment id the payment status is polled on every beat; without one
     * the entitlement is checked at most every [FALLBACK_CHECK_MS].
     */
    private suspend fun followPayment(
        context: Context,
        userId: String,
        baselineId: Int?
    ) {
        val startedAt = System.currentTimeMillis()
        var lastEntitlementCheck = 0L

        while (true) {
            val elapsed = System.currentTimeMillis() - startedAt
            // The countdown shown to the user covers the first thirty seconds.
            val remaining = (30_000L - elapsed).coerceAtLeast(0)

            val stage: PaymentStage = when {
                // Rounds up to whole seconds: 29,001 ms left shows 30 and 1 ms shows 1. Waiting
                // therefore never shows 0; at zero the stage becomes Confirming.
                remaining > 0 -> PaymentStage.Waiting(((remaining + 999) / 1000).toInt())
                else -> PaymentStage.Confirming
            }
            // Only publish when the stage actually changes.
            if (_uiState.value.paymentStage != stage) {
                _uiState.update { it.copy(paymentStage = stage) }
            }

            val baseline = baselineId
            if (baseline != null) {
                val payment = withTimeoutOrNull(STATUS_TIMEOUT_MS) {
                    BillingManager.latestSubscriptionPayment(userId, baseline)
                }?.getOrNull()
                if (payment != null) {
                    // Statuses other than these two, and a null result from a timed-out or failed
                    // read, fall through to the next beat.
                    when (payment.status) {
                        "completed" -> return finishPayment(context, userId)
                        "failed" -> return failPayment(failureFor(payment.resultCode))
                    }
                }
                // "pending", or no answer yet: keep waiting.
            } else if (elapsed - lastEntitlementCheck >= FALLBACK_CHECK_MS) {
                // lastEntitlementCheck starts at 0 and the first beat runs near 0 ms, so the first
                // fallback check comes once 6 s have passed. Later checks are at least 6 s apart.
                lastEntitlementCheck = elapsed
                if (entitlementWithin(context, userId)) return finishPayment(context, userId)
            }

            // Checked after the beat's reads, so the real end can run past 45 s. One status read
            // can take up to 3 s and the pause adds 2 s. A last bounded entitlement check still
            // counts as success before giving up.
            if (elapsed >= PAYMENT_HARD_STOP_MS) {
                if (entitlementWithin(context, userId)) return finishPayment(context, userId)
                return failPayment(PaymentFailure.TimedOut)
            }

            delay(PAYMENT_POLL_INTERVAL_MS)
        }
    }

    private suspend fun finishPayment(context: Context, userId: String) {
        // One last bounded entitlement read; its result does not change where we go.
        entitlementWithin(context, userId)
        _uiState.update {
            it.copy(
                isProcessingPayment = false,
                paymentMessage = null,
                paymentStage = PaymentStage.Idle,
                paymentPhoneNumber = null,
                onboardingComplete = true
            )
        }
    }

    private fun failPayment(reason: PaymentFailure, detail: String? = null) {
        _uiState.update {
            it.copy(
                isProcessingPayment = false,
                paymentStage = PaymentStage.Failed(reason, detail)
            )
        }
    }

    /**
     * Codes not listed here, and a null code, map to Unknown.
     */
    private fun failureFor(resultCode: String?): PaymentFailure = when (resultCode) {
        "1" -> PaymentFailure.InsufficientBalance
        "1032" -> PaymentFailure.Cancelled
        "1037" -> PaymentFailure.Unreachable
        else -> PaymentFailure.Unknown
    }

    /**
     * Entitlement check bounded by [ENTITLEMENT_TIMEOUT_MS]; a timeout counts as not
     * entitled, so each beat of the loop above eventually returns.
     */
    private suspend fun entitlementWithin(context: Context, userId: String): Boolean =
        withTimeoutOrNull(ENTITLEMENT_TIMEOUT_MS) {
            BillingManager.verifyEntitlement(context, userId)
        } ?: false

    private suspend fun persistPreferences() {
        val state = _uiState.value
        val course = state.selectedCourse ?: return
        val level = state.selectedLevel ?: return
        val year = state.selectedYear ?: return
        val user = Firebase.auth.currentUser ?: return

        // isSaving stays true for the whole save and is cleared even when it fails.
        // onNoThanksClicked refuses to act meanwhile.
        _uiState.update { it.copy(isSaving = true) }
        onboardingRepository.completeOnboarding(
            user.uid,
            course.id,
            year,
            level
        ).onFailure {
            Log.e("OnboardingViewModel", "Failed to save onboarding preferences", it)
        }
        _uiState.update { it.copy(isSaving = false) }
    }

    private companion object {
        /** Pause between polls. */
        const val PAYMENT_POLL_INTERVAL_MS = 2_000L

        /** How often, when we have no payment id, the entitlement read may be consulted. */
        const val FALLBACK_CHECK_MS = 6_000L

        /** Hard stop, measured from the start of following the payment. */
        const val PAYMENT_HARD_STOP_MS = 45_000L

        /** Timeout for one payment status read. */
        const val STATUS_TIMEOUT_MS = 3_000L

        /** Timeout for one entitlement check. */
        const val ENTITLEMENT_TIMEOUT_MS = 5_000L
    }
}
