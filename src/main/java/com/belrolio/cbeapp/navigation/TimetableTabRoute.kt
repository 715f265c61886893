/*
 * Navigation key for the timetable tab, distinct from the timetable screen key.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object TimetableTabRoute : NavKey
