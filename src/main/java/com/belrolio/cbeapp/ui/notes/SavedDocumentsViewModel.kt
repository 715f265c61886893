/*
 * Loads the signed-in user's saved documents and saved books in parallel and publishes them as one
 * UI state. Creating the view model starts a load that shows the spinner, and each
 * SavedItemsEvents.changed emission starts a quiet reload. fetchSavedItems reloads with the
 * spinner. Without a signed-in user nothing is fetched and an error is set instead.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.auth.FirebaseAuth
import com.belrolio.cbeapp.data.repository.BooksRepository
import com.belrolio.cbeapp.data.repository.NotesRepository
import com.belrolio.cbeapp.utils.SavedItemsEvents

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SavedDocumentsViewModel : ViewModel() {

    private val notesRepository = NotesRepository()
    private val booksRepository = BooksRepository()
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    private val _uiState = MutableStateFlow(SavedDocumentsUiState())
    val uiState: StateFlow<SavedDocumentsUiState> = _uiState.asStateFlow()

    init {
        load(showLoading = true)
        // collect suspends for as long as viewModelScope lives, so it runs in its own coroutine,
        // started after the first load.
        viewModelScope.launch {
            SavedItemsEvents.changed.collect { refresh() }
        }
    }

    fun refresh() {
        load(showLoading = false)
    }

    fun fetchSavedItems() {
        load(showLoading = true)
    }

    /**
     * showLoading only decides whether the spinner is shown and the old error cleared before
     * fetching; either way isLoading ends false.
     */
    private fun load(showLoading: Boolean) {
        val userId = auth.currentUser?.uid
        if (userId == null) {
            _uiState.update {
                it.copy(isLoading = false, error = "You must be logged in to see your saved items.")
            }
            return
        }

        viewModelScope.launch {
            if (showLoading) {
                _uiState.update { it.copy(isLoading = true, error = null) }
            }

            // Both requests start before either is awaited, so they run at the same time.
            val documentsResult = async { notesRepository.getSavedDocuments(userId) }
            val booksResult = async { booksRepository.getSavedBooks(userId) }

            val documents = documentsResult.await()
            val books = booksResult.await()

            // A failed half keeps its previous list, and the error is set only when both fail. For
            // example, if documents succeed and books fail, the state gets new documents, old
            // books and no error.
            _uiState.update { current ->
                current.copy(
                    isLoading = false,
                    documents = documents.getOrNull() ?: current.documents,
                    books = books.getOrNull() ?: current.books,
                    error = if (documents.isFailure && books.isFailure) {
                        documents.exceptionOrNull()?.message ?: "An unknown error occurred."
                    } else {
                        null
                    }
                )
            }
        }
    }
}
