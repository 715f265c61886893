/*
 * Runs a practice quiz: it loads level choices from the repository, starts a session for the
 * chosen level, subject and count, sends answers one question at a time, and fetches the final
 * result. All screen data is one immutable state in a MutableStateFlow, replaced through copy
 * inside update. Each repository call first sets its busy flag and clears it on success or
 * failure, keeping the exception message as error. The expected order is load, select, start,
 * answer and next until finish, then again to reset.
 */
package com.belrolio.cbeapp.ui.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.repository.PracticeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PracticeViewModel(
    private val repository: PracticeRepository = PracticeRepository()
) : ViewModel() {

    private val _state = MutableStateFlow(PracticeUiState())
    val state: StateFlow<PracticeUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            repository.bootstrap()
                .onSuccess { b ->
                    _state.update {
                        it.copy(
                            loading = false, bootstrap = b,
                            levelId = it.levelId ?: b.levels.firstOrNull()?.id,
                        )
                    }
                }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.message) } }
        }
    }

    /**
     * Clears the subject so a level change never carries an old subjectId into start.
     */
    fun selectLevel(id: Int) = _state.update { it.copy(levelId = id, subjectId = null, error = null) }
    fun selectSubject(id: Int?) = _state.update { it.copy(subjectId = id, error = null) }
    fun selectCount(n: Int) = _state.update { it.copy(count = n) }

    fun start() {
        val s = _state.value
        // Without a level, start does nothing. The request uses the selections read here, at call
        // time.
        val levelId = s.levelId ?: return
        // Resets index, feedback and result so the new session begins at question 0. The old
        // session stays until success replaces it.
        _state.update { it.copy(starting = true, error = null, index = 0, feedback = null, result = null) }
        viewModelScope.launch {
            repository.start(levelId, s.subjectId, s.count)
                .onSuccess { session ->
                    _state.update { it.copy(starting = false, session = session) }
                }
                .onFailure { e -> _state.update { it.copy(starting = false, error = e.message) } }
        }
    }

    /** Submit [given] for the current question and show instant feedback. */
    fun answer(given: String) {
        val s = _state.value
        val session = s.session ?: return
        val q = s.question ?: return
        // Drops repeat answers while feedback is shown or a request is running, until next clears
        // feedback.
        if (s.feedback != null || s.submitting) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            repository.answer(session.token, q.id, given)
                .onSuccess { fb ->
                    _state.update { it.copy(submitting = false, feedback = fb) }
                }
                .onFailure { e -> _state.update { it.copy(submitting = false, error = e.message) } }
        }
    }

    /** Advance to the next question, or finish if this was the last. */
    fun next() {
        val s = _state.value
        val session = s.session ?: return
        // With 5 questions, index 3 moves to 4. At index 4, 4+1 is not below 5, so the quiz
        // finishes.
        if (s.index + 1 < session.questions.size) {
            _state.update { it.copy(index = it.index + 1, feedback = null, error = null) }
        } else {
            finish()
        }
    }

    fun finish() {
        val s = _state.value
        val session = s.session ?: return
        // Prevents a second result request while one is running.
        if (s.finishing) return
        _state.update { it.copy(finishing = true, error = null) }
        viewModelScope.launch {
            repository.result(session.token)
                .onSuccess { r -> _state.update { it.copy(finishing = false, result = r) } }
                .onFailure { e -> _state.update { it.copy(finishing = false, error = e.message) } }
        }
    }

    fun again() {
        _state.update {
            it.copy(session = null, result = null, feedback = null, index = 0, error = null)
        }
        // Level, subject and count are kept, so the reload restores the previous selections.
        load()
    }
}
