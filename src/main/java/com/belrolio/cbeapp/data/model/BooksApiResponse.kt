/*
 * Response envelope with a status, a message and an optional BookData payload.
 */
package com.belrolio.cbeapp.data.model

data class BooksApiResponse(
    val status: String,
    val message: String,
    val data: BookData?
)
