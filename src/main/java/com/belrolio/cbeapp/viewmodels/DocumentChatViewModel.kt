/*
 * Drives the tutor chat for one subject: on creation it fetches the stored thread, and each
 * question is appended as a pending line with a negative id. That question is then sent with the
 * earlier turns as history, and its line is filled in place with the answer or an error text. All
 * screen state goes through one StateFlow, changed with update. A reset cancels the latest send
 * and clears the state, and since completion matches lines by local id, a reply for a cleared line
 * changes no message.
 */
package com.belrolio.cbeapp.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.TutorChatLine
import com.belrolio.cbeapp.data.model.TutorRequest
import com.belrolio.cbeapp.data.model.TutorTurn
import com.belrolio.cbeapp.data.remote.RetrofitClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * AI tutor conversation for one studyable document or past paper.
 */
class DocumentChatViewModel(
    private val subject: ChatSubject,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DocumentChatUiState())
    val uiState: StateFlow<DocumentChatUiState> = _uiState.asStateFlow()

    /**
     * Latest send, kept so resetConversation can cancel it; each new send overwrites it.
     */
    private var sendJob: Job? = null

    // Pending lines get negative local ids so they never clash with stored server ids.
    private var nextLocalId = -1L

    init {
        // History starts loading as soon as the ViewModel is created.
        loadStoredThread()
    }

    val title: String
        get() = subject.title

    private fun loadStoredThread() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingHistory = true) }
            try {
                val response = RetrofitClient.tutorApi.getTutorThread(
                    subject.itemId,
                    subject.itemType,
                )
                val messages = response.messages.orEmpty().map {
                    TutorChatLine(
                        id = it.id,
                        question = it.question,
                        answer = it.answer,
                        askedAt = it.askedAt,
                    )
                }
                // Fetched lines are applied only while the conversation is still empty, so a
                // question asked during the load keeps its pending line instead of being replaced.
                _uiState.update { current ->
                    if (current.messages.isEmpty()) {
                        current.copy(messages = messages, isLoadingHistory = false)
                    } else {
                        current.copy(isLoadingHistory = false)
                    }
                }
            } catch (error: Exception) {
                // On failure the chat stays empty but usable; only the history flag is cleared.
                Log.w(TAG, "Stored thread unavailable", error)
                _uiState.update { it.copy(isLoadingHistory = false) }
            }
        }
    }

    fun sendMessage(userMessage: String) {
        // Ignores blank input and any call while a reply is pending.
        if (userMessage.isBlank() || _uiState.value.isLoading) return

        val question = userMessage.trim()
        // Read before the new question is appended, so the history holds only earlier turns.
        val conversation = _uiState.value.messages
        // Each line gives a user turn, plus a model turn if answered; two lines with one
        // unanswered yield three turns.
        val history = buildList {
            conversation.forEach {
                add(TutorTurn(role = "user", text = it.question))
                it.answer?.let { answer -> add(TutorTurn(role = "model", text = answer)) }
            }
        }

        sendJob = viewModelScope.launch {
            // Ids count down -1, -2, and so on, per instance.
            val localId = nextLocalId--
            _uiState.update {
                it.copy(
                    isLoading = true,
                    messages = it.messages + TutorChatLine(localId, question, null, null),
                )
            }

            try {
                val response = RetrofitClient.tutorApi.askTutor(
                    TutorRequest(
                        subject.itemId,
                        subject.itemType,
                        question,
                        history,
                    )
                )

                // A blank answer counts as missing, so the server message or the fallback text is
                // shown instead.
                val answer = response.answer?.takeIf { it.isNotBlank() }
                if (response.success && answer != null) {
                    complete(localId, answer)
                } else {
                    complete(localId, response.message ?: UNAVAILABLE)
                }
            } catch (error: HttpException) {
                Log.e(TAG, "Tutor request failed with ${error.code()}", error)
                complete(
                    localId,
                    when (error.code()) {
                        401 -> "Sign in again to use the tutor."
                        429 -> "You are asking quickly. Wait a minute and try again."
                        else -> UNAVAILABLE
                    },
                )
            } catch (error: CancellationException) {
                // A reset cancelled this request; the new conversation owns isLoading now.
                throw error
            } catch (error: Exception) {
                // Any other failure, such as a network error, shows the fallback text as the
                // answer.
                Log.e(TAG, "Tutor request failed", error)
                complete(localId, UNAVAILABLE)
            }
        }
    }

    fun resetConversation() {
        sendJob?.cancel()
        // If the stored-thread load is still running, its lines will then be applied, because the
        // new state has no messages.
        _uiState.value = DocumentChatUiState()
    }

    /**
     * Sets isLoading to false and fills only the line with this id that has no answer yet, so
     * answered lines are never overwritten.
     */
    private fun complete(localId: Long, answer: String) {
        _uiState.update { state ->
            state.copy(
                isLoading = false,
                messages = state.messages.map {
                    if (it.id == localId && it.answer == null) {
                        it.copy(answer = answer)
                    } else {
                        it
                    }
                },
            )
        }
    }

    private companion object {
        const val TAG = "DocumentChat"
        /**
         * Shown as the answer text in the chat line, not as a separate error.
         */
        const val UNAVAILABLE = "The tutor did not respond. Try rephrasing that in a moment."
    }
}
