/*
 * Argument-free serializable navigation key; the data object gives one shared instance with
 * readable toString output.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object DownloadsRoute : NavKey
