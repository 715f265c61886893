package com.belrolio.cbeapp.ui.onboarding

/**
 * Length of the payment countdown, counted in whole seconds.
 */
const val PAYMENT_COUNTDOWN_SECONDS = 30
