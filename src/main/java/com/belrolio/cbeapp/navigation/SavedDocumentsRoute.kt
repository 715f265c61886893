/*
 * Serializable back-stack key with no arguments; routeToKey returns this single instance for
 * "saved_documents".
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SavedDocumentsRoute : NavKey
