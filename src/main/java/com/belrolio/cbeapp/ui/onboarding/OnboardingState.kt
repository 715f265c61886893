/*
 * Holds everything the onboarding and paywall screens show as one immutable value. Each change
 * produces a new copy, so course lists, selections, current step, plan offers and payment progress
 * are always read together.
 */
package com.belrolio.cbeapp.ui.onboarding

import com.belrolio.cbeapp.data.model.Course
import com.belrolio.cbeapp.data.remote.SubscriptionPlan

/**
 * Defaults describe a fresh start: loading stays true until the course fetch ends, nothing is
 * selected, the step is 0 and the payment stage is Idle. filteredCourses equals courses whenever
 * the search query is blank.
 */
data class OnboardingState(
    val courses: List<Course> = emptyList(),
    val filteredCourses: List<Course> = emptyList(),
    val searchQuery: String = "",
    val levels: List<String> = listOf("Certificate", "Diploma", "Higher Diploma"),
    val years: List<String> = listOf("Year 1", "Year 2", "Year 3"),
    val selectedCourse: Course? = null,
    val selectedLevel: String? = null,
    val selectedYear: String? = null,
    val currentStep: Int = 0,
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val semesterPlan: SubscriptionPlan? = null,
    val expressPass: SubscriptionPlan? = null,
    val pendingPlan: SubscriptionPlan? = null,
    val showDeclineSheet: Boolean = false,
    val isLoadingPlan: Boolean = false,
    val showPhoneDialog: Boolean = false,
    val isProcessingPayment: Boolean = false,
    val paymentMessage: String? = null,
    val paymentStage: PaymentStage = PaymentStage.Idle,
    val paymentPhoneNumber: String? = null,
    val onboardingComplete: Boolean = false
)
