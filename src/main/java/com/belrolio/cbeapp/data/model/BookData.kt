/*
 * Bundles featured categories (key featured_categories), a book list and a Pagination value.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class BookData(
    @SerializedName("featured_categories") val featuredCategories: List<BookCategory>,
    val books: List<Book>,
    val pagination: Pagination
)
