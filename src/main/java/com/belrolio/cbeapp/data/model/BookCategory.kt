/*
 * Category id and name, plus a nullable parentId read from key parent_id.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class BookCategory(
    val id: Int,
    val name: String,
    @SerializedName("parent_id") val parentId: Int?
)
