/*
 * Holds one timetable entry read from JSON; location and notes default to null when absent.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Start and end times stay unparsed strings.
 */
data class TimeSlot(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
    @SerializedName("course") val course: String,
    @SerializedName("type") val type: String,
    @SerializedName("location") val location: String? = null,
    @SerializedName("notes") val notes: String? = null
)
