/*
 * Serializable back-stack key with no arguments, absent from the routeToKey string mapping.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object PaywallRoute : NavKey
