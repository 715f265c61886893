/*
 * Serializable navigation key that carries a document id, so each docId value gives a distinct,
 * equal-by-value destination.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class DetailsRoute(val docId: Int) : NavKey
