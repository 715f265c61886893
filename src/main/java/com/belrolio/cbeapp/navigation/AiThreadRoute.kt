/*
 * Declares a serializable navigation key holding an item id and a type string; data-class equality
 * compares both values.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class AiThreadRoute(val itemId: Int, val itemType: String) : NavKey
