/*
 * Carries a required user id plus an optional document id, book id and item type.
 */
package com.belrolio.cbeapp.data.remote

data class LogDownloadRequest(
    val userId: String,
    val documentId: Int? = null,
    val bookId: Int? = null,
    val itemType: String? = null
)
