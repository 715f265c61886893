package com.belrolio.cbeapp.ui.onboarding

/** How a payment attempt failed. */
enum class PaymentFailure {
    Cancelled,
    TimedOut,
    InsufficientBalance,
    Unreachable,
    /**
     * Catch-all for failures that fit none of the other cases.
     */
    Unknown
}
