/*
 * Pairs a user_id with a whole timetable of day schedules for saving.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class TimetableSaveRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("timetable") val timetable: List<DaySchedule>
)
