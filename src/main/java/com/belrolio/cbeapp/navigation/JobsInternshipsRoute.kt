/*
 * Serializable back-stack key with no arguments; routeToKey returns this single instance for
 * "jobs_internships".
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object JobsInternshipsRoute : NavKey
