/*
 * Holds one day label and its list of TimeSlot entries, mapped from JSON by Gson.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class DaySchedule(
    @SerializedName("day") val day: String,
    @SerializedName("slots") val slots: List<TimeSlot>
)
