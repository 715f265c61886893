/*
 * Holds the page position and totals, with Gson mapping total_books and total_pages onto the
 * camelCase fields.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class Pagination(
    val page: Int,
    val limit: Int,
    @SerializedName("total_books")
    val totalBooks: Int,
    @SerializedName("total_pages")
    val totalPages: Int
)
