/*
 * Serializable navigation key carrying a jobId, compared by value, so equal jobId values yield
 * equal keys.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class JobInternshipDetailRoute(val jobId: Int) : NavKey
