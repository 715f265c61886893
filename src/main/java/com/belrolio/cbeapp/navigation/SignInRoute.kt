/*
 * Navigation key for sign-in; a data object, so every reference is equal.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SignInRoute : NavKey
