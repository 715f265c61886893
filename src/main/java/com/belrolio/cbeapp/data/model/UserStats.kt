/*
 * Holds a user's note counts by review status, plus their earnings, as read from JSON by Gson.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * availableForPayout has no SerializedName, so its JSON key must match the property name.
 */
data class UserStats(
    @SerializedName("downloadsOnMyNotes") val downloadsOnMyNotes: Int,
    @SerializedName("approved_notes") val approvedNotes: Int,
    @SerializedName("pending_notes") val pendingNotes: Int,
    @SerializedName("rejected_notes") val rejectedNotes: Int,
    @SerializedName("total_earnings") val totalEarnings: Float = 0.0f,
    val availableForPayout: Float = 0.0f
)
