/*
 * Serializable navigation key holding a docId; two keys are equal exactly when their docId values
 * match.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class FlashcardDetailsRoute(val docId: Int) : NavKey
