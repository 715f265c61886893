/*
 * Navigation key for the timetable screen, separate from the timetable tab key.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object TimetableRoute : NavKey
