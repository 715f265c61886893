/*
 * An immutable snapshot of the scholarship screen that the view model replaces through copy; a
 * selectedFilter of "All" means no filter.
 */
package com.belrolio.cbeapp.viewmodels

import com.belrolio.cbeapp.data.model.Scholarship

data class ScholarshipUiState(
    val scholarships: List<Scholarship> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val selectedFilter: String = "All",
    val searchQuery: String = ""
)
