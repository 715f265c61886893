/*
 * Bundles a book with its related books; Gson reads the "related_books" key into relatedBooks.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class BookDetailsData(
    val book: BookDetails,
    @SerializedName("related_books") val relatedBooks: List<RelatedBook>
)
