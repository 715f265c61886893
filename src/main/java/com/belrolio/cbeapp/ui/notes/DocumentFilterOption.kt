/*
 * Filter choices for a document list: each pairs a display label with either a sort value or a
 * document type value, leaving the other null.
 */
package com.belrolio.cbeapp.ui.notes

enum class DocumentFilterOption(
    val displayText: String,
    val documentTypeApiValue: String? = null,
    val sortApiValue: String? = null
) {
    ALL_BY_LATEST(displayText = "Newest", sortApiValue = "newest"),
    ALL_BY_DOWNLOADS(displayText = "Popular", sortApiValue = "views"),
    LECTURE_NOTES(
        displayText = "Revision notes",
        documentTypeApiValue = "Revision notes"
    ),
    /**
     * The type value here is singular while its label is plural.
     */
    PAST_PAPERS(
        displayText = "Past papers",
        documentTypeApiValue = "Past paper"
    ),
    SUMMARIES(
        displayText = "Topical questions",
        documentTypeApiValue = "Topical questions"
    )
}
