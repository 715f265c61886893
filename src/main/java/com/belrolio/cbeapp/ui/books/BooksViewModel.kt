/*
 * Loads books page by page from the repository and publishes each change as a BooksUiState through
 * a StateFlow. Every request goes through fetchBooks, where an initial load clears the list and
 * asks for page 1 and a next-page load appends page currentPage + 1. Starting a fetch cancels the
 * previous job, so one fetch runs at a time.
 */
package com.belrolio.cbeapp.ui.books

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.repository.BooksRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BooksViewModel : ViewModel() {

    private val booksRepository = BooksRepository()

    /**
     * Starts as loading because init launches the first fetch at once.
     */
    private val _uiState = MutableStateFlow(BooksUiState(isLoading = true))
    val uiState: StateFlow<BooksUiState> = _uiState.asStateFlow()

    /**
     * The latest fetch, kept so the next call can cancel it.
     */
    private var fetchJob: Job? = null

    init {
        fetchBooks(isInitialLoad = true)
    }

    fun fetchBooks(isInitialLoad: Boolean) {
        // Computed before the state update below, so after currentPage 3 a next-page load asks for
        // page 4.
        val pageToFetch = if (isInitialLoad) 1 else _uiState.value.currentPage + 1
        
        // Set appropriate loading state
        _uiState.update { 
            // currentPage stays 0 until the first page succeeds and sets it to 1.
            if (isInitialLoad) it.copy(isLoading = true, books = emptyList(), currentPage = 0, endReached = false) 
            else it.copy(isLoadingNextPage = true)
        }

        // A fetch for an earlier category or page is cancelled, so its late page can't reach this
        // list.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // Read after the update above, so the filter stored by onCategorySelected is the one
            // sent to the repository.
            val currentState = _uiState.value
            val result = booksRepository.getBooks(
                pageToFetch, 
                10, 
                currentState.selectedCategory
            )
            
            result.onSuccess { response ->
                _uiState.update { currentViewState ->
                    val updatedBooks = if (isInitialLoad) response.data?.books ?: emptyList()
                                       else currentViewState.books + (response.data?.books ?: emptyList())
                    
                    // Categories come only with the first page, and later pages keep the list
                    // already shown.
                    val updatedCategories = if (isInitialLoad) response.data?.featuredCategories ?: emptyList() 
                                            else currentViewState.categories

                    // A missing book list counts as the end of the results
                    val isEnd = response.data?.books?.isEmpty() ?: true
                    
                    currentViewState.copy(
                        isLoading = false,
                        books = updatedBooks,
                        categories = updatedCategories,
                        errorMessage = null,
                        currentPage = pageToFetch,
                        isLoadingNextPage = false,
                        endReached = isEnd
                    )
                }
            }
            
            result.onFailure { exception ->
                // A cancelled fetch was replaced by a newer one, which owns the flags.
                if (exception is CancellationException) return@onFailure
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = exception.message,
                        isLoadingNextPage = false
                    )
                }
            }
        }
    }

    fun loadNextPage() {
        val currentState = _uiState.value
        // Skips the request while any load runs or after an empty page, so scrolling can't queue
        // duplicate pages.
        if (!currentState.isLoading && !currentState.isLoadingNextPage && !currentState.endReached) {
            fetchBooks(isInitialLoad = false)
        }
    }

    fun onCategorySelected(categoryId: Int?) {
        _uiState.update { it.copy(selectedCategory = categoryId) }
        // The category is stored first because the launched fetch reads it from state.
        fetchBooks(isInitialLoad = true)
    }
}
