package com.belrolio.cbeapp.data.remote

import kotlinx.serialization.Serializable

/**
 * A content-vault (blog) post. Serializable because ContentVaultDetailRoute carries it.
 */
@Serializable
data class ContentVaultPost(
    val id: Int,
    val coreTopic: String,
    val performance: String? = null,
    val imageThumbUrl: String? = null,
    val imageUrl: String? = null,
    val originalCopy: String
)
