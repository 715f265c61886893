/*
 * Argument-free serializable navigation key; as a data object it is a single instance that always
 * equals itself.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object DiscoverTabRoute : NavKey
