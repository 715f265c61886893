/*
 * Navigation key for one scholarship's detail screen; keys with equal scholarshipId are equal.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ScholarshipDetailRoute(val scholarshipId: Int) : NavKey
