/*
 * Serializable navigation key naming one conversation by its Long thread id.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ConversationRoute(val threadId: Long) : NavKey
