/*
 * Holds a saved book's details; only id and title are required, and every other field defaults to
 * null.
 */
package com.belrolio.cbeapp.data.model

data class SavedBook(
    val id: Int,
    val title: String,
    val author: String? = null,
    val coverImageUrl: String? = null,
    val category: String? = null,
    val fileUrl: String? = null,
    val fileType: String? = null,
)
