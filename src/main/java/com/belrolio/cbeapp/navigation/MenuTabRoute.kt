/*
 * Serializable back-stack key with no arguments; no string accepted by routeToKey produces it.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object MenuTabRoute : NavKey
