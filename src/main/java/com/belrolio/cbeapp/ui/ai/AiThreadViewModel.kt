/*
 * Loads one tutor thread, selected by item id and type, into a StateFlow for the UI, and can
 * delete that thread's history. Construction starts the first load, and calling load again
 * refreshes. Deletion does not touch the state and reports success only through its callback.
 */
package com.belrolio.cbeapp.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.TutorChatLine
import com.belrolio.cbeapp.data.model.TutorHistoryDeleteRequest
import com.belrolio.cbeapp.data.remote.RetrofitClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AiThreadViewModel(
    private val itemId: Int,
    private val itemType: String
) : ViewModel() {

    private val _uiState = MutableStateFlow(AiThreadUiState())
    val uiState: StateFlow<AiThreadUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Set first so a refresh shows progress while the old content stays visible.
            _uiState.update { it.copy(isLoading = true) }
            try {
                val res = RetrofitClient.tutorApi.getTutorThread(
                    itemId = itemId,
                    itemType = itemType
                )
                // A null item gives an empty title and null messages give an empty list; each
                // server message is copied into a TutorChatLine.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = null,
                        title = res.item?.title.orEmpty(),
                        messages = res.messages?.map { m ->
                            TutorChatLine(
                                id = m.id,
                                question = m.question,
                                answer = m.answer,
                                askedAt = m.askedAt
                            )
                        } ?: emptyList()
                    )
                }
            } catch (e: Exception) {
                // The previous title and messages stay, and error takes the exception message,
                // which may be null.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = e.message
                    )
                }
            }
        }
    }

    fun deleteAll(onDone: () -> Unit) {
        viewModelScope.launch {
            // Failures are swallowed: onDone runs only if the request returns without throwing.
            runCatching {
                RetrofitClient.tutorApi.deleteTutorHistory(
                    TutorHistoryDeleteRequest(
                        action = "delete",
                        itemId = itemId,
                        itemType = itemType
                    )
                )
            }.onSuccess { onDone() }
        }
    }
}
