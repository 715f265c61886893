/*
 * Holds one snapshot of the practice screen, from loading through picking a level and subject and
 * answering questions to the result; the getters below recompute from stored ids and index.
 */
package com.belrolio.cbeapp.ui.practice

import com.belrolio.cbeapp.data.model.CbeAnswerResult
import com.belrolio.cbeapp.data.model.CbeBootstrap
import com.belrolio.cbeapp.data.model.CbeLevel
import com.belrolio.cbeapp.data.model.CbePracticeStart
import com.belrolio.cbeapp.data.model.CbeQuestion
import com.belrolio.cbeapp.data.model.CbeResult
import com.belrolio.cbeapp.data.model.CbeSubject

/** UI state for practice: level/subject selection, the running session with answer feedback, and the final result. */
data class PracticeUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val bootstrap: CbeBootstrap? = null,

    val levelId: Int? = null,
    val subjectId: Int? = null,
    val count: Int = 10,
    val starting: Boolean = false,

    val session: CbePracticeStart? = null,
    val index: Int = 0,
    val submitting: Boolean = false,
    val feedback: CbeAnswerResult? = null,

    val result: CbeResult? = null,
    val finishing: Boolean = false,
) {
    /**
     * Null until bootstrap loads, while levelId is null, or if no level has that id.
     */
    val level: CbeLevel? get() = bootstrap?.levels?.find { it.id == levelId }
    val subjects: List<CbeSubject> get() = level?.subjects ?: emptyList()
    /**
     * Null once index passes the last question, e.g. index 10 with ten questions.
     */
    val question: CbeQuestion? get() = session?.questions?.getOrNull(index)
    val remaining: Int? get() = bootstrap?.entitlement?.remaining
}
