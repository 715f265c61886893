/*
 * Immutable snapshot of the search screen: loading and error status, fetched lists, and the
 * current query, sort order and filters.
 */
package com.belrolio.cbeapp.ui.search

import com.belrolio.cbeapp.data.model.Book
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.PopularDocumentItem
import com.belrolio.cbeapp.data.model.UnifiedSearchResult

/**
 * Defaults give the starting state, loading with empty lists, no filters and "newest" sorting; as
 * a data class, new states come from copy.
 */
data class SearchUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val documents: List<Document> = emptyList(),
    val searchResults: List<UnifiedSearchResult> = emptyList(),
    val popularDocuments: List<PopularDocumentItem> = emptyList(),
    val popularSearches: List<String> = emptyList(),
    val latestBooks: List<Book> = emptyList(),
    val searchQuery: String = "",
    val isSearching: Boolean = false,
    val selectedSortBy: String = "newest",
    val selectedDepartment: Int? = null,
    val selectedCourse: Int? = null,
    val selectedYear: String? = null,
)
