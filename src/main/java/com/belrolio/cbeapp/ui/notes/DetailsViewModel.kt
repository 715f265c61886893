/*
 * Drives a document details screen: it loads one document, bumps its view count, marks whether the
 * signed-in user has saved it, then fetches related documents from the same course, publishing
 * each change through one StateFlow of DetailsUiState. The share count is fetched at construction
 * and re-read after each successful increment. Saving is toggled optimistically in the state and
 * reverted if the repository call fails. loadScreenData must run before toggleSaveDocument has a
 * document to act on.
 */
package com.belrolio.cbeapp.ui.notes

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.remote.SaveDocumentRequest
import com.belrolio.cbeapp.data.repository.NotesRepository
import com.belrolio.cbeapp.data.repository.ShareRepository
import com.belrolio.cbeapp.utils.SavedItemsEvents
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DetailsViewModel : ViewModel() {
    private val notesRepository = NotesRepository()
    private val shareRepository = ShareRepository()

    private val auth = Firebase.auth

    /**
     * Every method writes through update, so coroutines running at the same time each apply their
     * change to the latest state instead of overwriting one another.
     */
    private val _uiState = MutableStateFlow(DetailsUiState())
    val uiState: StateFlow<DetailsUiState> = _uiState.asStateFlow()

    init {
        // Runs at construction, before and independent of any document being loaded.
        fetchShareCount()
    }

    fun loadScreenData(documentId: Int) {
        Log.d("DetailsViewModel", "=== loadScreenData called for documentId: $documentId ===")
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingDocument = true) }
            Log.d("DetailsViewModel", "Set isLoadingDocument = true")

            val userId = auth.currentUser?.uid
            Log.d("DetailsViewModel", "Firebase UID: $userId")
            val result = notesRepository.getDocumentDetails(documentId, userId)

            Log.d("DetailsViewModel", "API result: ${if (result.isSuccess) "SUCCESS" else "FAILURE"}")

            result.onSuccess { fetchedDocument ->
                Log.d("DetailsViewModel", "Document loaded: ${fetchedDocument.title}")

                // Runs only after a successful fetch; the shown count is raised locally instead of
                // refetched, so a server count of 41 displays as 42 when the increment succeeds.
                val incrementResult = notesRepository.incrementViewCount(documentId)

                val displayedDocument = if (incrementResult.isSuccess) {
                    fetchedDocument.copy(viewCount = fetchedDocument.viewCount + 1)
                } else {
                    Log.w("DetailsViewModel", "View count increment failed, showing server count")
                    fetchedDocument // Show server count on failure
                }

                val firebaseUid = auth.currentUser?.uid
                // A signed-out user skips the saved-list lookup and keeps whatever isSaved the
                // fetched document carried.
                if (firebaseUid == null) {
                    _uiState.update {
                        it.copy(document = displayedDocument, isLoadingDocument = false, documentError = null)
                    }
                } else {
                    val savedDocsResult = notesRepository.getSavedDocuments(firebaseUid)
                    // If the saved-list request fails, getOrNull gives null and the document shows
                    // as not saved.
                    val isSaved = savedDocsResult.getOrNull()?.any { it.id == documentId } ?: false
                    _uiState.update {
                        it.copy(
                            isLoadingDocument = false,
                            document = displayedDocument.copy(isSaved = isSaved),
                            documentError = null
                        )
                    }
                }
                // Started only after a successful load, so a failed load leaves relatedDocuments
                // untouched.
                fetchRelatedDocuments(displayedDocument)

            }.onFailure { throwable ->
                _uiState.update { it.copy(isLoadingDocument = false, documentError = throwable.message ?: "Failed to load document details.") }
            }
        }
    }

    fun fetchShareCount() {
        viewModelScope.launch {
            // Failures are ignored, leaving the previous shareCount in place.
            shareRepository.getShareCount().onSuccess { count ->
                _uiState.update { it.copy(shareCount = count) }
            }
        }
    }

    fun incrementShareCount() {
        viewModelScope.launch {
            shareRepository.incrementShareCount().onSuccess {
                // Re-reads the server count after a successful increment rather than adding one
                // locally.
                fetchShareCount()
            }
        }
    }

    fun toggleSaveDocument() {
        // Does nothing when signed out or before a document has loaded.
        val firebaseUid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        val currentDocument = _uiState.value.document ?: return
        // Captured before the flip so the choice of request and any rollback both use the state
        // the user tapped on.
        val originalState = currentDocument.isSaved
        // Flipped synchronously, before the network call, so the screen reacts at once.
        _uiState.update { state ->
            state.copy(
                document = state.document?.copy(isSaved = !originalState)
            )
        }
        viewModelScope.launch {
            val result = if (originalState) {
                notesRepository.unsaveDocument(SaveDocumentRequest(firebaseUid, currentDocument.id))
            } else {
                notesRepository.saveDocument(SaveDocumentRequest(firebaseUid, currentDocument.id))
            }
            if (result.isFailure) {

                Log.e("DetailsViewModel", "Failed to toggle save state, reverting UI.", result.exceptionOrNull())
                // When an API call fails, revert the UI to its original state.
                _uiState.update { state ->
                    state.copy(
                        document = state.document?.copy(isSaved = originalState)
                    )
                }
            } else {
                // Listeners are notified only when the server accepted the change.
                SavedItemsEvents.notifyChanged()
            }
        }
    }

    private fun fetchRelatedDocuments(document: Document) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingRelated = true) }
            notesRepository.getCourses().onSuccess { courses ->
                val courseId = courses.find { it.name.equals(document.course, ignoreCase = true) }?.id
                if (courseId != null) {
                    // Asks for six documents and drops the current one afterwards, so five or six
                    // remain.
                    notesRepository.getDocuments(page = 1, pageSize = 6, course = courseId).onSuccess { docs ->
                        val filteredDocs = docs.filter { it.id != document.id }
                        _uiState.update { it.copy(relatedDocuments = filteredDocs) }
                    }.onFailure { error ->
                        Log.e("DetailsViewModel", "Failed to fetch related documents: ${error.message}")
                    }
                } else {
                    Log.w("DetailsViewModel", "Could not find a course ID for course name: ${document.course}")
                }
            }.onFailure { error ->
                Log.e("DetailsViewModel", "Failed to fetch courses list for related docs: ${error.message}")
            }
            // Reached after both the success and failure paths, so the related-loading flag is
            // cleared either way.
            _uiState.update { it.copy(isLoadingRelated = false) }
        }
    }
}
