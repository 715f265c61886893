/*
 * Holds one immutable snapshot of the notes screen: loaded documents, loading, error and offline
 * flags, the chosen search, sort and filter values, the options offered for filtering, paging
 * progress, tab choice and download limit.
 */
package com.belrolio.cbeapp.ui.notes

import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.remote.FilterItem

/**
 * Every field has a default, so NotesUiState() gives a starting state on page 1, sorted by
 * "newest", with empty lists and null selections.
 */
data class NotesUiState(
    val isLoading: Boolean = false,
    val documents: List<Document> = emptyList(),
    val errorMessage: String? = null,
    val isOffline: Boolean = false,

    val searchQuery: String = "",
    val selectedSortBy: String = "newest",
    val selectedDepartment: Int? = null,
    val selectedCourse: Int? = null,
    val selectedYear: String? = null,
    val selectedDocumentType: String? = null,

    val availableDepartments: List<FilterItem> = emptyList(),
    val availableCourses: List<FilterItem> = emptyList(),
    val availableYears: List<String> = emptyList(),

    val isFilterActive: Boolean = false,
    val selectedFilterOption: DocumentFilterOption = DocumentFilterOption.ALL_BY_LATEST,

    val currentPage: Int = 1,
    val isLoadingNextPage: Boolean = false,
    val endReached: Boolean = false,

    val isYourCourseTabSelected: Boolean = false,
    val downloadLimit: DownloadLimit? = null
)
