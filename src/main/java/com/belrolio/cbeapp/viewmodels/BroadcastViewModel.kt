package com.belrolio.cbeapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belrolio.cbeapp.data.repository.ChatRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Broadcasts for the current user. load() fetches them once and, if any
 * are unread, marks them read and then calls [onRead].
 */
class BroadcastViewModel : ViewModel() {
    private val repository = ChatRepository()

    private val _uiState = MutableStateFlow(BroadcastUiState())
    val uiState: StateFlow<BroadcastUiState> = _uiState.asStateFlow()

    private var loaded = false

    fun load(onRead: () -> Unit = {}) {
        // Fetches only once per ViewModel: loaded is never reset, so later calls return at once,
        // even after a failure.
        if (loaded) return
        loaded = true
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getBroadcasts()
                .onSuccess { list ->
                    _uiState.update { it.copy(broadcasts = list, isLoading = false, errorMessage = null) }
                    // Viewing them marks them read — but only when there's
                    // actually something unread to clear.
                    if (list.any { !it.isRead }) {
                        // If marking read fails, the list keeps its unread flags and onRead is not
                        // called.
                        repository.markBroadcastsRead().onSuccess {
                            // Builds from the fetched list, not the current state, so every
                            // broadcast shows as read.
                            _uiState.update { s -> s.copy(broadcasts = list.map { b -> b.copy(isRead = true) }) }
                            onRead()
                        }
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }
}
