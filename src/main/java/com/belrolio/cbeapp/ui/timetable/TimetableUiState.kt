/*
 * Holds the timetable screen's state as one immutable value; by default it has no days, is not
 * loaded and has no error.
 */
package com.belrolio.cbeapp.ui.timetable

import com.belrolio.cbeapp.data.remote.DaySchedule
import com.belrolio.cbeapp.data.remote.TimeSlot

/**
 * All fields are val, so changing the state means making a new instance, such as with the data
 * class's copy().
 */
data class TimetableUiState(
    val timetable: List<DaySchedule> = emptyList(),
    val isLoaded: Boolean = false,
    val errorMessage: String? = null,
    val selectedDay: Int = 0,
    val isWidgetActive: Boolean = false,
    val showAddSheet: Boolean = false,
    val editingSlot: TimeSlot? = null
)
