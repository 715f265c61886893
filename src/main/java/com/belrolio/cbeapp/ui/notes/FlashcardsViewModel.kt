/*
 * Loads the list of flashcard sets, the cards of one chosen set, and explanations for single
 * questions from the remote API, and publishes each in a StateFlow the UI collects. Every request
 * runs in viewModelScope, so pending work is cancelled when the ViewModel is cleared. The set list
 * is requested once at construction and can be refreshed later. Set details and explanations are
 * separate: fetchSetDetails resets its flows before each request, while explanations build up in a
 * map keyed by question text.
 */
package com.belrolio.cbeapp.ui.notes

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belrolio.cbeapp.data.model.ExplanationRequest
import com.belrolio.cbeapp.data.model.FlashcardDetails
import com.belrolio.cbeapp.data.model.FlashcardSet
import com.belrolio.cbeapp.data.remote.RetrofitClient

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FlashcardsViewModel : ViewModel() {

    private val _sets = MutableStateFlow<List<FlashcardSet>>(emptyList())
    val sets: StateFlow<List<FlashcardSet>> = _sets

    private val _details = MutableStateFlow<FlashcardDetails?>(null)
    val details: StateFlow<FlashcardDetails?> = _details

    // Holds a user-facing message when loading set details fails
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error


    init {
        fetchFlashcardSets()
    }

    fun fetchFlashcardSets() {
        viewModelScope.launch {
            try {
                _sets.value = RetrofitClient.apiService.getFlashcardSets()
            } catch (e: Exception) {
                // Failures are ignored; the current list is kept
            }
        }
    }

    fun fetchSetDetails(setId: Int) {
        // Clearing before the request means cards from a previously opened set are not shown while
        // the new set loads; if two requests overlap, the one that finishes last sets the value.
        _details.value = null
        _error.value = null // Clear previous errors
        viewModelScope.launch {
            try {
                _details.value = RetrofitClient.apiService.getFlashcardDetails(setId)
            } catch (e: Exception) {
                Log.e("FlashcardsViewModel", "Failed to fetch set details for ID: $setId", e)
                _error.value = "Failed to load flashcards. Please try again later."
            }
        }
    }


    /** Each card's explanation, by its question. */
    private val _explanation = MutableStateFlow<Map<String, String?>>(emptyMap())
    val explanation: StateFlow<Map<String, String?>> = _explanation

    /**
     * The card's previous explanation is not cleared, so it stays visible until this response
     * arrives.
     */
    fun fetchExplanation(question: String, answer: String) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.getExplanation(
                    ExplanationRequest(question, answer)
                )
                // update applies the map addition atomically, so responses for different questions
                // keep each other's entries, and a repeated question replaces its earlier value.
                _explanation.update {
                    // An unsuccessful response stores the server's message under the question in
                    // place of an explanation, so the UI shows it in the same spot.
                    it + (question to if (response.success) {
                        response.explanation
                    } else {
                        response.message
                    })
                }
            } catch (e: Exception) {
                _explanation.update { it + (question to "Failed to load explanation.") }
            }
        }
    }
}
