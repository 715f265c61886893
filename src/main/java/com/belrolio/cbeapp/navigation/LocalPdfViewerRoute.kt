/*
 * Serializable back-stack key that carries a file path; as a data class, two keys with the same
 * path are equal.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class LocalPdfViewerRoute(val filePath: String) : NavKey
