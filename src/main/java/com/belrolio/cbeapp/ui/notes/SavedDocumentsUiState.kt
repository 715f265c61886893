package com.belrolio.cbeapp.ui.notes

import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.SavedBook

// State holding saved documents and books
data class SavedDocumentsUiState(
    val isLoading: Boolean = true,
    val documents: List<Document> = emptyList(),
    val books: List<SavedBook> = emptyList(),
    val error: String? = null,
)
