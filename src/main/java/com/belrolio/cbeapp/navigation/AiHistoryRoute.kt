/*
 * Declares a serializable navigation key with no arguments; as a data object it has one shared
 * instance.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object AiHistoryRoute : NavKey
