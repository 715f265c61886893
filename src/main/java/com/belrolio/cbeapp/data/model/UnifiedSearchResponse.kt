/*
 * Status, item count and result list; nothing here ties itemCount to data's size.
 */
package com.belrolio.cbeapp.data.model

data class UnifiedSearchResponse(
    val status: String,
    val itemCount: Int,
    val data: List<UnifiedSearchResult>
)
