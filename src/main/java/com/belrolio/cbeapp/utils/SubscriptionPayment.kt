package com.belrolio.cbeapp.utils

/**
 * Domain model for a single subscription payment.
 */
data class SubscriptionPayment(
    val id: Int,
    val status: String,
    val resultCode: String?,
    val resultDesc: String?,
)
