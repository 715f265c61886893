/*
 * Navigation key for the student hub tab, one instance with no arguments.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object StudentHubTabRoute : NavKey
