/*
 * Declares a serializable navigation key with no arguments, whose generated toString prints just
 * its name.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object BroadcastsRoute : NavKey
