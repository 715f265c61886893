package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

// API Response Models
data class TimetableResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("timetable") val timetable: List<DaySchedule> = emptyList()
)
