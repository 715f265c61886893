/*
 * Holds the state of one chat conversation in a single StateFlow that the UI observes. open
 * fetches the newest page of a thread and starts a loop that refetches it every 15 seconds until
 * stopPolling cancels it. load merges each fetch into the messages already held, and loadOlder
 * adds earlier pages below them. The send, delete, report and block actions call the repository
 * and put an error or info text into the state, which stays there until consumeMessages clears it.
 * All work runs in viewModelScope, so it ends when the view model is cleared.
 */
package com.belrolio.cbeapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.repository.ChatRepository
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ConversationViewModel : ViewModel() {
    private val repository = ChatRepository()
    private val _uiState = MutableStateFlow(ConversationUiState())
    val uiState: StateFlow<ConversationUiState> = _uiState.asStateFlow()
    private var pollJob: Job? = null
    /**
     * Set by open before any fetch finishes, so send still has a thread id while thread in the
     * state is null.
     */
    private var loadedThreadId: Long? = null

    /**
     * Empty string when no user is signed in.
     */
    val currentUserId: String
        get() = Firebase.auth.currentUser?.uid.orEmpty()

    fun open(threadId: Long) {
        loadedThreadId = threadId
        // While a poll is running, a further call only records the id; it neither fetches nor
        // starts a second loop. stopPolling must run first for open to fetch again.
        if (pollJob?.isActive == true) return
        load(threadId)
        // Refresh the conversation quietly while it stays open.
        pollJob = viewModelScope.launch {
            while (isActive) {
                delay(POLL_INTERVAL_MS)
                load(threadId, showSpinner = false, reportErrors = false)
            }
        }
    }

    fun stopPolling() {
        // Each load runs in its own viewModelScope coroutine, so cancelling the loop does not stop
        // a fetch already in flight.
        pollJob?.cancel()
        pollJob = null
    }

    private fun load(threadId: Long, showSpinner: Boolean = true, reportErrors: Boolean = true) {
        viewModelScope.launch {
            if (showSpinner) _uiState.update { it.copy(isLoading = true) }
            // A success replaces the newest page with this fetch; older pages already loaded stay
            // before it. A null thread keeps the one already shown.
            repository.getMessages(threadId).fold(
                onSuccess = { (thread, messages) ->
                    _uiState.update { state ->
                        val newest = messages.minOfOrNull { it.id }
                        // Example: the state holds ids 11..60 and the fetch returns 31..61, so
                        // newest is 31, older is 11..30 and the list becomes 11..61. An empty
                        // fetch leaves older empty, which clears the list.
                        val older = if (newest == null) emptyList() else state.messages.filter { it.id < newest }
                        state.copy(
                            isLoading = false,
                            thread = thread ?: state.thread,
                            messages = (older + messages).sortedBy { it.id },
                            hasOlder = if (older.isEmpty()) messages.size >= PAGE_SIZE else state.hasOlder,
                            errorMessage = null,
                        )
                    }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = if (reportErrors) error.message else null) }
                },
            )
        }
    }

    fun loadOlder() {
        val thread = _uiState.value.thread ?: return
        // Nothing happens before the first page is loaded; the smallest id held is passed to the
        // repository as the cursor.
        val oldestId = _uiState.value.messages.minByOrNull { it.id }?.id ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingOlder = true) }
            // distinctBy drops messages that appear in both pages. A full page of 30 sets hasOlder,
            // so exactly 30 remaining costs one extra, empty fetch.
            repository.getMessages(thread.id, oldestId).fold(
                onSuccess = { (_, older) ->
                    _uiState.update { state ->
                        state.copy(
                            isLoadingOlder = false,
                            messages = (state.messages + older).distinctBy { it.id }.sortedBy { it.id },
                            hasOlder = older.size >= PAGE_SIZE,
                        )
                    }
                },
                onFailure = { error -> _uiState.update { it.copy(isLoadingOlder = false, errorMessage = error.message) } },
            )
        }
    }

    fun send(body: String, attachmentUrl: String? = null) {
        // Falls back to the id from open when no thread has been fetched yet; returns without
        // sending when neither is known.
        val threadId = _uiState.value.thread?.id ?: loadedThreadId ?: return
        val cleanBody = body.trim()
        // A blank body is allowed only when an attachment is present.
        if (cleanBody.isEmpty() && attachmentUrl == null) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true) }
            // A new random id is generated on every call, so calling send again after a failure
            // sends a different id.
            repository.sendMessage(threadId, cleanBody, UUID.randomUUID().toString(), attachmentUrl).fold(
                onSuccess = {
                    _uiState.update { it.copy(isSending = false) }
                    load(threadId, showSpinner = false)
                },
                onFailure = { error -> _uiState.update { it.copy(isSending = false, errorMessage = error.message) } },
            )
        }
    }

    fun deleteMessage(messageId: Long) {
        viewModelScope.launch {
            // The message is removed from the list before the server answers; on failure the
            // newest page is fetched again.
            _uiState.update { state -> state.copy(messages = state.messages.filterNot { it.id == messageId }) }
            repository.deleteMessage(messageId).fold(
                onSuccess = { _uiState.update { it.copy(infoMessage = "Message deleted") } },
                onFailure = { error ->
                    _uiState.update { it.copy(errorMessage = error.message) }
                    _uiState.value.thread?.let { load(it.id, showSpinner = false) }
                },
            )
        }
    }

    fun report(messageId: Long, reason: String) {
        viewModelScope.launch {
            repository.reportMessage(messageId, reason).fold(
                onSuccess = { _uiState.update { it.copy(infoMessage = "Report sent to the CBE Student Hub team") } },
                onFailure = { error -> _uiState.update { it.copy(errorMessage = error.message) } },
            )
        }
    }

    fun blockPeer() {
        // Does nothing until a thread is loaded.
        val peerId = _uiState.value.thread?.peerUserId ?: return
        viewModelScope.launch {
            repository.blockUser(peerId).fold(
                onSuccess = { _uiState.update { it.copy(infoMessage = "This user is blocked and can no longer message you") } },
                onFailure = { error -> _uiState.update { it.copy(errorMessage = error.message) } },
            )
        }
    }

    /**
     * Clears the error and info texts together.
     */
    fun consumeMessages() = _uiState.update { it.copy(errorMessage = null, infoMessage = null) }

    private companion object {
        /**
         * A fetch returning at least this many messages is taken to mean older messages may
         * remain.
         */
        const val PAGE_SIZE = 30
        const val POLL_INTERVAL_MS = 15_000L
    }
}
