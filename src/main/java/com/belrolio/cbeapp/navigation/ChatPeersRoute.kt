/*
 * Declares a serializable navigation key with no parameters; every reference points to the same
 * instance.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ChatPeersRoute : NavKey
