/*
 * Response envelope for a book's details; data stays null when the payload has none.
 */
package com.belrolio.cbeapp.data.model

data class BookDetailsResponse(val status: String, val message: String, val data: BookDetailsData?)
