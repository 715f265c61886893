/*
 * Keeps the jobs and internships list, its filter and its search text in one StateFlow, and
 * reloads from the repository when those inputs change. Setters write the state first and then
 * call loadJobsInternships. Its fetch reads that state back to build the query, so this order
 * makes the new input take effect. A refresh runs as its own coroutine, and isRefreshing stops a
 * second refresh from starting while one is running.
 */
package com.belrolio.cbeapp.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.JobInternship
import com.belrolio.cbeapp.data.repository.JobsInternshipRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class JobsInternshipViewModel(
    private val repository: JobsInternshipRepository = JobsInternshipRepository()
) : ViewModel() {
    private val _uiState = MutableStateFlow(JobsInternshipUiState())
    val uiState: StateFlow<JobsInternshipUiState> = _uiState.asStateFlow()

    /**
     * Handle of the latest load coroutine, kept so the next load can cancel it. Refresh coroutines
     * are not stored here.
     */
    private var loadJob: Job? = null

    init {
        loadJobsInternships()
    }

    fun loadJobsInternships() {
        // isLoading stays true until the fetch or the catch resets it. Each call cancels the fetch
        // before it, so the list is always the latest query's.
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                fetchJobsInternships()
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load leaves the state alone instead of showing the
                // cancellation as an error message.
                throw e
            } catch (e: Exception) {
                Log.e("JobsInternshipViewModel", "Failed to load jobs/internships", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Unknown error occurred"
                )
            }
        }
    }

    fun refreshJobsInternships() {
        // Returns early while a refresh is running, so at most one refresh coroutine runs at a
        // time.
        if (_uiState.value.isRefreshing) return
        _uiState.value = _uiState.value.copy(isRefreshing = true)
        viewModelScope.launch {
            try {
                fetchJobsInternships()
            } catch (e: Exception) {
                Log.e("JobsInternshipViewModel", "Failed to refresh jobs/internships", e)
            } finally {
                // Runs on success and on failure. A failed refresh keeps the old list and sets no
                // errorMessage.
                _uiState.value = _uiState.value.copy(isRefreshing = false)
            }
        }
    }

    private suspend fun fetchJobsInternships() {
        val state = _uiState.value
        // A blank query such as "  " becomes null, so no search term is sent.
        val searchQuery = state.searchQuery.takeIf { it.isNotBlank() }
        // A selected filter is sent either as a type or as a level
        val typeFilter = state.selectedFilter.takeIf { it != "All" && isTypeFilter(it) }
        // For example, "Internship" is sent as type, while any other value such as "Senior" is
        // sent as category. "All" sends neither.
        val levelFilter = state.selectedFilter.takeIf { it != "All" && !isTypeFilter(it) }
        val jobsInternships = repository.getJobsInternships(
            page = 1,
            pageSize = 50,
            search = searchQuery,
            type = typeFilter,
            category = levelFilter
        )
        // Copies the current state, not the snapshot read above, so inputs changed during the
        // fetch are kept. The message appears only for an empty result with a non-blank search.
        _uiState.value = _uiState.value.copy(
            jobsInternships = jobsInternships,
            isLoading = false,
            errorMessage = if (jobsInternships.isEmpty() && state.searchQuery.isNotBlank()) "No opportunities found" else null
        )
    }

    fun setFilter(filter: String) { // e.g., "Internship", "Full-time", "All"
        _uiState.value = _uiState.value.copy(selectedFilter = filter)
        loadJobsInternships()
    }

    fun setSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
        loadJobsInternships()
    }

    fun search() {
        loadJobsInternships()
    }

    fun clearSearch() {
        _uiState.value = _uiState.value.copy(searchQuery = "")
        loadJobsInternships()
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    // Helper to get a job by ID
    fun getById(id: Int): JobInternship? = _uiState.value.jobsInternships.find { it.id == id }

    private fun isTypeFilter(filter: String): Boolean =
        listOf("Internship", "Entry-level", "Part-time", "Full-time").contains(filter)
}
