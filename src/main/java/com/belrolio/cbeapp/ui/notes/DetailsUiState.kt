/*
 * Immutable state for a document details screen, with separate loading and error fields for the
 * page, the document itself and its related documents.
 */
package com.belrolio.cbeapp.ui.notes

import com.belrolio.cbeapp.data.model.Document

data class DetailsUiState(
    val isLoading: Boolean = true,
    val isPostingComment: Boolean = false,
    val errorMessage: String? = null,
    val shareCount: Int = 0,
    val document: Document? = null,
    val isLoadingDocument: Boolean = true,
    val documentError: String? = null,
    val relatedDocuments: List<Document> = emptyList(),
    val isLoadingRelated: Boolean = false
)
