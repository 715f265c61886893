/*
 * Maps three snake_case JSON keys onto non-null Float amounts for total, payable and pending
 * earnings.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class EarningsData(
    @SerializedName("total_earnings") val totalEarnings: Float,
    @SerializedName("available_for_payout") val availableForPayout: Float,
    @SerializedName("pending_balance") val pendingBalance: Float
)
