package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

// The timetable as get_timetable.php and save_timetable.php return it.
data class TimetableResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("timetable") val timetable: List<DaySchedule> = emptyList()
)
