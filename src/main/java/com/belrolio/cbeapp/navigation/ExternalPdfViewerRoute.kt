/*
 * Argument-free serializable navigation key; no state to encode, so every occurrence on a back
 * stack is identical.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ExternalPdfViewerRoute : NavKey
