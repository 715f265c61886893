/*
 * One list of content-vault posts and a total; the JSON keys match the field names.
 */
package com.belrolio.cbeapp.data.remote

data class ContentVaultResponse(
    val data: List<ContentVaultPost> = emptyList(),
    val total: Int = 0
)
