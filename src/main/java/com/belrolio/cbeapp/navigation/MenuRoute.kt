/*
 * Serializable back-stack key with no arguments; routeToKey returns this single instance for the
 * string "menu".
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object MenuRoute : NavKey
