/*
 * Keeps a single SearchUiState in a MutableStateFlow, which every method changes through update,
 * and at most one search coroutine in searchJob. Typed queries wait 500 ms before searching.
 * applyFilters and clearFilters cancel any pending search and run one at once. The filter setters
 * only store their values, which take effect on the next search. init loads the home lists once,
 * when the view model is created.
 */
package com.belrolio.cbeapp.ui.search

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.PopularDocumentItem
import com.belrolio.cbeapp.data.repository.BooksRepository
import com.belrolio.cbeapp.data.repository.DashboardRepository
import com.belrolio.cbeapp.data.repository.NotesRepository
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Search over documents and books. An empty query shows the popular documents and the latest
 * books; a query asks for the unified results, narrowed by the sort and filters of the sheet.
 */
class SearchViewModel : ViewModel() {
    private val notesRepository = NotesRepository()
    private val booksRepository = BooksRepository()
    private val dashboardRepository = DashboardRepository()

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * Holds the latest search coroutine, so a new query or an apply can cancel the one still
     * waiting or running.
     */
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            // If the books call fails, getOrNull gives null and the list becomes empty. The
            // popular documents are fetched next, and both lists and isLoading=false land in one
            // update, so the spinner stays until both calls have finished.
            val books = booksRepository.getBooks(page = 1, limit = 10).getOrNull()?.data?.books.orEmpty()
            _uiState.update { it.copy(isLoading = false, popularDocuments = fetchPopularDocuments(), latestBooks = books) }
        }
    }

    /** The most downloaded documents come with the signed-in user's dashboard data. */
    private suspend fun fetchPopularDocuments(): List<PopularDocumentItem> = try {
        // With no signed-in user the chain yields null and no dashboard request is made.
        // getIdToken(false) reuses the cached token unless it has expired.
        val token = Firebase.auth.currentUser?.getIdToken(false)?.await()?.token
        if (token == null) emptyList() else dashboardRepository.getDashboardData("Bearer $token").popularDocuments
    } catch (e: Exception) {
        // Any exception, from the token or the dashboard call, is logged and turned into an empty
        // list, so init still finishes and clears isLoading.
        Log.e("SearchViewModel", "Failed to fetch popular documents", e)
        emptyList()
    }

    /** Like the notes feed, the search waits 500 ms, so only the last query of a burst is sent. */
    fun onSearchQueryChanged(query: String) {
        // The query is stored at once so the text field shows every keystroke; only the search
        // waits.
        _uiState.update { it.copy(searchQuery = query) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // For example, typing "tax" in three keystrokes 100 ms apart cancels the first two
            // jobs while they wait, and only the last one searches, 500 ms after the final
            // keystroke.
            delay(500L)
            // search reads the query from the state when it runs, not from this call's argument.
            search()
        }
    }

    fun onSortChanged(sortBy: String) {
        _uiState.update { it.copy(selectedSortBy = sortBy) }
    }

    fun onDepartmentChanged(departmentId: Int?) {
        _uiState.update { it.copy(selectedDepartment = departmentId) }
    }

    fun onCourseChanged(courseId: Int?) {
        _uiState.update { it.copy(selectedCourse = courseId) }
    }

    fun onYearChanged(year: String?) {
        _uiState.update { it.copy(selectedYear = year) }
    }

    fun applyFilters() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch { search() }
    }

    fun clearFilters() {
        // Resets to "newest" and no filters, then searches at once. With a blank query, that only
        // clears the results.
        _uiState.update { it.copy(selectedSortBy = "newest", selectedDepartment = null, selectedCourse = null, selectedYear = null) }
        applyFilters()
    }

    private suspend fun search() {
        // One snapshot is taken, so the request uses the same query and filters even if the state
        // changes while it runs.
        val state = _uiState.value
        // A blank query, such as "  ", clears the results and any error without sending a request.
        if (state.searchQuery.isBlank()) {
            _uiState.update { it.copy(searchResults = emptyList(), isSearching = false, error = null) }
            return
        }
        // The old error is cleared before the request, so it never shows next to the spinner.
        _uiState.update { it.copy(isSearching = true, error = null) }
        // Only the first page of 20 is requested, with the query trimmed. userId is null when
        // nobody is signed in.
        val result = notesRepository.getUnifiedSearchResults(
            page = 1,
            pageSize = 20,
            searchTerm = state.searchQuery.trim(),
            sortBy = state.selectedSortBy,
            department = state.selectedDepartment,
            course = state.selectedCourse,
            year = state.selectedYear,
            userId = Firebase.auth.currentUser?.uid,
        )
        // The new results replace the previous list. Any failure, whatever its cause, is shown as
        // the same connection message.
        _uiState.update {
            result.fold(
                onSuccess = { results -> it.copy(isSearching = false, searchResults = results) },
                onFailure = { _ -> it.copy(isSearching = false, error = "No internet connection. Please check your network and try again.") },
            )
        }
    }
}
