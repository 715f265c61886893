package com.belrolio.cbeapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.model.ChatThread
import com.belrolio.cbeapp.data.repository.AlumniRepository
import com.belrolio.cbeapp.data.repository.ChatRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Chat domain VM: the thread list, peer directory, alumni directory, broadcasts, unread badge and
 * polling.
 */
class ChatViewModel : ViewModel() {

    private val chatRepository = ChatRepository()
    private val alumniRepository = AlumniRepository()

    private val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    private var pollJob: Job? = null
    private var peersPage = 0

    /**
     * Empty string when no user is signed in.
     */
    val currentUserId: String get() = Firebase.auth.currentUser?.uid ?: ""

    /** Refresh the thread list. [showSpinner]=false skips the loading flag, e.g. while polling. */
    fun refreshThreads(showSpinner: Boolean = true, reportErrors: Boolean = true) {
        viewModelScope.launch {
            // When the spinner is skipped, both outcomes still write isLoadingThreads = false.
            if (showSpinner) _uiState.update { it.copy(isLoadingThreads = true) }
            // With reportErrors false, a failure writes null to errorMessage, which clears any error
            // still waiting to be shown.
            chatRepository.getThreads().fold(
                onSuccess = { list -> _uiState.update { it.copy(threads = list, isLoadingThreads = false) } },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoadingThreads = false, errorMessage = if (reportErrors) e.message else null) }
                }
            )
        }
    }

    fun loadAlumni(courseId: Int? = null, query: String? = null) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingAlumni = true) }
            alumniRepository.getAlumni(courseId, query).fold(
                onSuccess = { list -> _uiState.update { it.copy(alumni = list, isLoadingAlumni = false) } },
                onFailure = { e -> _uiState.update { it.copy(isLoadingAlumni = false, errorMessage = e.message) } }
            )
        }
    }

    fun refreshUnread() {
        viewModelScope.launch {
            // A failure is ignored and the last count stays.
            chatRepository.getUnreadCount().onSuccess { count ->
                _uiState.update { it.copy(unread = count) }
            }
        }
    }

    fun refreshBroadcasts() {
        viewModelScope.launch {
            // A failure keeps the previous broadcasts.
            chatRepository.getBroadcasts().onSuccess { list ->
                _uiState.update { it.copy(broadcasts = list) }
            }
        }
    }

    /** Drop the thread from the local list and hide it server-side; on failure, reload the list. */
    fun deleteThread(threadId: Long) {
        viewModelScope.launch {
            // The thread is removed from the list before the server call. On failure the full
            // reload brings it back.
            _uiState.update { it.copy(threads = it.threads.filter { t -> t.id != threadId }) }
            chatRepository.hideThread(threadId).onFailure { e ->
                _uiState.update { it.copy(errorMessage = e.message) }
                refreshThreads(showSpinner = false)
            }
        }
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    /** Load a page of peers; [replace] restarts from the first page instead of appending. */
    fun loadPeers(query: String? = null, replace: Boolean = true) {
        // The page counter resets before the coroutine starts. It goes up only on success, so a
        // failed page is asked for again on the next call.
        if (replace) peersPage = 0
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingPeers = true) }
            chatRepository.getPeers(peersPage, query).fold(
                onSuccess = { (list, hasMore) ->
                    peersPage++
                    _uiState.update {
                        it.copy(
                            peers = if (replace) list else it.peers + list,
                            isLoadingPeers = false,
                            peersHasMore = hasMore
                        )
                    }
                },
                onFailure = { e -> _uiState.update { it.copy(isLoadingPeers = false, errorMessage = e.message) } }
            )
        }
    }

    fun loadMorePeers(query: String? = null) {
        // Skips the call while a page is loading or once the server reports no more pages, so the
        // same page is not fetched twice.
        if (!_uiState.value.isLoadingPeers && _uiState.value.peersHasMore) loadPeers(query, replace = false)
    }

    fun startChatWith(peerUserId: String, onOpened: (Long) -> Unit) {
        viewModelScope.launch {
            // Open a thread with the peer and hand its id to onOpened.
            chatRepository.openThread(peerUserId, null).fold(
                onSuccess = { onOpened(it) },
                onFailure = { e -> _uiState.update { it.copy(errorMessage = e.message) } }
            )
        }
    }

    /** Poll the thread list on an interval until [stopPolling] is called. */
    fun startPolling(intervalMs: Long = POLL_INTERVAL_MS) {
        // Only one poll loop may run at a time; a second call while it is active does nothing.
        if (pollJob?.isActive == true) return
        pollJob = viewModelScope.launch {
            while (isActive) {
                // refreshThreads starts its own coroutine in viewModelScope, so the loop does not
                // wait for the request, and stopPolling does not cancel a refresh already in
                // flight.
                refreshThreads(showSpinner = false, reportErrors = false)
                delay(intervalMs)
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    companion object {
        /**
         * 45 000 ms, so 45 s between the start of one refresh and the next.
         */
        const val POLL_INTERVAL_MS = 45_000L
    }
}
