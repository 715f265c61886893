/*
 * Defines a serializable navigation key that identifies a user's profile by id.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class UserProfileRoute(val userId: String) : NavKey
