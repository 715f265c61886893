/*
 * Navigation key that carries a whole ContentVaultPost, so that post type must also be
 * serializable.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.data.remote.ContentVaultPost
import kotlinx.serialization.Serializable

@Serializable
data class ContentVaultDetailRoute(val post: ContentVaultPost) : NavKey
