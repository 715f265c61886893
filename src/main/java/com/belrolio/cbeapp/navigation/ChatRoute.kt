/*
 * Declares a serializable navigation key with no arguments, so kotlinx.serialization writes no
 * fields for it.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ChatRoute : NavKey
