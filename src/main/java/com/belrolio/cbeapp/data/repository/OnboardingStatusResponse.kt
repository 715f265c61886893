/*
 * Holds a server reply's status text and whether onboarding is complete.
 */
package com.belrolio.cbeapp.data.repository

internal data class OnboardingStatusResponse(
    val status: String,
    val onboarding_complete: Boolean
)
