/*
 * Holds the book detail screen's state in one StateFlow and fills it from BookDetailsRepository.
 * Loading a book also loads its related books and then the share count. Saving or unsaving is
 * shown on screen before the request is sent and undone if the request fails. A successful share
 * increment triggers a new count read. Each public method starts its own coroutine in
 * viewModelScope, so calls can overlap and updates land in the order their requests finish.
 */
package com.belrolio.cbeapp.ui.books

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.remote.SaveBookRequest
import com.belrolio.cbeapp.data.repository.BookDetailsRepository
import com.belrolio.cbeapp.utils.SavedItemsEvents
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BookDetailViewModel : ViewModel() {

    private val booksRepository = BookDetailsRepository()
    private val auth: FirebaseAuth = Firebase.auth

    private val _uiState = MutableStateFlow(BookDetailUiState())
    val uiState: StateFlow<BookDetailUiState> = _uiState.asStateFlow()

    fun fetchBookDetails(bookId: Int) {
        // isLoading is set before the coroutine starts so loading shows at once; both the success
        // and the failure branch below clear it.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val result = booksRepository.getBookDetails(bookId)
            if (result.isSuccess) {
                val response = result.getOrThrow()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        book = response.book,
                        relatedBooks = response.relatedBooks,
                        errorMessage = null
                    )
                }
                // The count is read in a separate coroutine after the book is in state, so a
                // failed count read leaves the book shown and the count at its earlier value.
                fetchShareCount()
            }
            // exceptionOrNull is null on success, so this branch runs only on failure, and book
            // and relatedBooks keep their earlier values.
            result.exceptionOrNull()?.let {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = result.exceptionOrNull()?.message
                    )
                }
            }
        }
    }

    fun toggleSaveBook() {
        // Nothing changes when no one is signed in or no book has loaded yet.
        val user = auth.currentUser ?: return // Silently fail if user is null
        val originalBook = _uiState.value.book ?: return

        // Optimistically update the UI
        val newSavedState = !originalBook.isSaved
        _uiState.update {
            it.copy(
                book = it.book?.copy(isSaved = newSavedState)
            )
        }

        viewModelScope.launch {
            val request = SaveBookRequest(uid = user.uid, book_id = originalBook.id)
            // Uses the value captured before the click: if isSaved was true, unsaveBook is sent
            // while the screen already shows false.
            val result = if (originalBook.isSaved) {
                booksRepository.unsaveBook(request)
            } else {
                booksRepository.saveBook(request)
            }

            // If the API call fails, revert the UI
            if (result.isFailure) {
                Log.e("BookDetailViewModel", "Failed to toggle save state, reverting UI.", result.exceptionOrNull())
                _uiState.update {
                    it.copy(
                        book = it.book?.copy(isSaved = originalBook.isSaved) // Revert to the state before the click
                    )
                }
            } else {
                // Notify app-wide that saved items have changed
                SavedItemsEvents.notifyChanged()
            }
        }
    }

    fun incrementShareCount() {
        viewModelScope.launch {
            val result = booksRepository.incrementShareCount()
            if (result.isSuccess) {
                fetchShareCount()
            }
        }
    }

    private fun fetchShareCount() {
        viewModelScope.launch {
            val result = booksRepository.getShareCount()
            if (result.isSuccess) {
                _uiState.update {
                    // A success holding null shows 0, and a failed read leaves the old count.
                    it.copy(shareCount = result.getOrNull() ?: 0)
                }
            }
        }
    }
}
