/*
 * Paging figures from a reply: the current page, the page size, the item total and the page count.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class PaginationInfo(
    @SerializedName("page") val page: Int,
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("total") val total: Int,
    @SerializedName("totalPages") val totalPages: Int
)
