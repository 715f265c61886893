/*
 * Argument-free serializable navigation key; the data object needs no constructor values when
 * pushed onto a back stack.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object HomeTabRoute : NavKey
