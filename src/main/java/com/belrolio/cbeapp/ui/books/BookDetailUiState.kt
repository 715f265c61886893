package com.belrolio.cbeapp.ui.books

import com.belrolio.cbeapp.data.model.BookDetails
import com.belrolio.cbeapp.data.model.RelatedBook

// Data class to hold the UI state
data class BookDetailUiState(
    val isLoading: Boolean = false,
    val book: BookDetails? = null,
    val relatedBooks: List<RelatedBook> = emptyList(),
    val errorMessage: String? = null,
    val shareCount: Int = 0
)
