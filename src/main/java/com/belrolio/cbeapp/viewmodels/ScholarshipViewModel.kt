/*
 * Keeps the scholarship screen state in a StateFlow and reloads it from the repository whenever
 * the filter or the search query changes. Every load goes through fetchScholarships. It reads the
 * current filter and query, routes the filter to either type or category, requests page 1 with up
 * to 50 items, and writes the result back. loadScholarships drives isLoading and tracks a single
 * job. refreshScholarships drives isRefreshing on an untracked job. Construction starts a load
 * immediately.
 */
package com.belrolio.cbeapp.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.Scholarship
import com.belrolio.cbeapp.data.repository.ScholarshipRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ScholarshipViewModel(
    private val repository: ScholarshipRepository = ScholarshipRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(ScholarshipUiState())
    val uiState: StateFlow<ScholarshipUiState> = _uiState.asStateFlow()

    /**
     * Holds the latest load so the next loadScholarships call can cancel it; refresh jobs are not
     * stored here.
     */
    private var loadJob: Job? = null

    init {
        loadScholarships()
    }

    fun loadScholarships() {
        // Each call cancels the fetch before it, so the list is always the latest query's.
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                fetchScholarships()
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a newer one neither reports an error nor
                // clears isLoading; the newer job does that.
                throw e
            } catch (e: Exception) {
                Log.e("ScholarshipViewModel", "Failed to load scholarships", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Unknown error occurred"
                )
            }
        }
    }

    fun refreshScholarships() {
        // Ignores repeat pulls while a refresh is running. A failed refresh leaves the list and
        // errorMessage as they were.
        if (_uiState.value.isRefreshing) return
        _uiState.value = _uiState.value.copy(isRefreshing = true)
        viewModelScope.launch {
            try {
                fetchScholarships()
            } catch (e: Exception) {
                Log.e("ScholarshipViewModel", "Failed to refresh scholarships", e)
            } finally {
                _uiState.value = _uiState.value.copy(isRefreshing = false)
            }
        }
    }

    private suspend fun fetchScholarships() {
        // This snapshot fixes the query and filter for the request, even if the user changes them
        // while it runs.
        val state = _uiState.value
        // A blank or whitespace-only query becomes null, so the repository gets no search term.
        val query = state.searchQuery.takeIf { it.isNotBlank() }
        // The selected filter is either a scholarship type or an education level
        val typeFilter        = state.selectedFilter.takeIf { it != "All" && isTypeFilter(it) }
        val educationLevel    = state.selectedFilter.takeIf { it != "All" && !isTypeFilter(it) }
        val scholarships = repository.getScholarships(page = 1, pageSize = 50, search = query, type = typeFilter, category = educationLevel)
        // Copies from the latest value rather than the snapshot, so fields changed during the
        // fetch survive. The empty-result message depends on the snapshot's query.
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            scholarships = scholarships,
            errorMessage = if (scholarships.isEmpty() && state.searchQuery.isNotBlank()) "No scholarships found" else null
        )
    }

    private fun isTypeFilter(filter: String) = filter in listOf("Full", "Partial", "Merit-based", "Need-based")

    fun setFilter(filter: String) {
        _uiState.value = _uiState.value.copy(selectedFilter = filter)
        loadScholarships()
    }

    fun setSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
        loadScholarships()
    }

    fun search() = loadScholarships()

    fun clearSearch() {
        _uiState.value = _uiState.value.copy(searchQuery = "")
        loadScholarships()
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Searches only the currently loaded page, so an id outside the last fetch returns null.
     */
    fun getById(id: Int): Scholarship? {
        return _uiState.value.scholarships.find { it.id == id }
    }
}
