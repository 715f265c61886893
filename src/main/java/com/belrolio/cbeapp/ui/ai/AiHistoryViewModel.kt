/*
 * Keeps tutor history threads in a StateFlow of AiHistoryUiState, loading them from the remote
 * tutor API when the view model is created and again on each refresh. Deletes go to the server
 * first, and the local list changes only if that call succeeds. A failed delete is dropped without
 * setting error or isLoading. All work runs in viewModelScope, so it stops when the view model is
 * cleared.
 */
package com.belrolio.cbeapp.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.TutorHistoryDeleteRequest
import com.belrolio.cbeapp.data.model.TutorHistoryThread
import com.belrolio.cbeapp.data.remote.RetrofitClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * History thread listing and mutation.
 */
class AiHistoryViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(AiHistoryUiState())
    val uiState: StateFlow<AiHistoryUiState> = _uiState.asStateFlow()

    /**
     * Loads at construction. The state's default isLoading = true already matches what the first
     * collectors see.
     */
    init { refresh() }

    /** Reloads history from the server. */
    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            try {
                val response = RetrofitClient.tutorApi.getTutorThreads()
                // A null threads field becomes an empty list, and an earlier error is cleared only
                // when a load succeeds.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        threads = response.threads ?: emptyList(),
                        error = null,
                    )
                }
            } catch (e: Exception) {
                // Leaves threads as they were, so the previously loaded list stays visible beside
                // the error message.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /** Remove a single thread from server and locally. */
    fun deleteThread(thread: TutorHistoryThread) {
        viewModelScope.launch {
            runCatching {
                RetrofitClient.tutorApi.deleteTutorHistory(
                    TutorHistoryDeleteRequest(
                        "delete",
                        thread.itemId,
                        thread.itemType,
                    )
                )
            }.onSuccess {
                // Matches on both itemId and itemType, so a thread with the same id but a
                // different type stays in the list.
                _uiState.update { state ->
                    state.copy(
                        threads = state.threads.filterNot {
                            it.itemId == thread.itemId && it.itemType == thread.itemType
                        }
                    )
                }
            }
        }
    }

    /** Delete all history server-side and locally. */
    fun clearAll() {
        viewModelScope.launch {
            runCatching {
                RetrofitClient.tutorApi.deleteTutorHistory(
                    TutorHistoryDeleteRequest("delete_all")
                )
            }.onSuccess {
                _uiState.update { it.copy(threads = emptyList()) }
            }
        }
    }
}
