/*
 * Argument-free navigation key for the scholarships list, as a single data object.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ScholarshipsRoute : NavKey
