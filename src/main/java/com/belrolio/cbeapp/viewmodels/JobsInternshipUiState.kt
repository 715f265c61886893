/*
 * An immutable snapshot of the jobs screen. The view model replaces it through copy(), so each
 * change is a new value on its StateFlow.
 */
package com.belrolio.cbeapp.viewmodels

import com.belrolio.cbeapp.data.model.JobInternship

data class JobsInternshipUiState(
    val jobsInternships: List<JobInternship> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val selectedFilter: String = "All", // A type, a level, or "All"
    val searchQuery: String = ""
)
