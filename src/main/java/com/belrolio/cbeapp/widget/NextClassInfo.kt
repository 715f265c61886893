package com.belrolio.cbeapp.widget

import com.belrolio.cbeapp.data.remote.TimeSlot

/**
 * The next upcoming class: its day, its slot, whether it is today, and the label shown for the
 * day ("Today", "Tomorrow" or the day name).
 */
data class NextClassInfo(
    val dayName: String,
    val slot: TimeSlot,
    val isToday: Boolean,
    val label: String,
)
