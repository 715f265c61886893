package com.belrolio.cbeapp.ui.components

import com.belrolio.cbeapp.data.model.TutorChatLine

/** One row in the tutor chat: a date separator, a question, an answer, or the thinking indicator. */
sealed interface TutorRow {
    data class Day(val date: String) : TutorRow
    data class Question(val line: TutorChatLine) : TutorRow
    data class Answer(val line: TutorChatLine, val answer: String) : TutorRow
    /**
     * Thinking carries no data, so one shared instance serves every indicator row.
     */
    data object Thinking : TutorRow
}
