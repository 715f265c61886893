/*
 * Argument-free navigation key for the upload screen, shared as a single object.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object UploadRoute : NavKey
