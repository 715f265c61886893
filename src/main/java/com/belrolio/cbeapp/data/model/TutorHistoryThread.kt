/*
 * Summarizes one tutor thread: item, title, optional kind, turn count, last-asked time.
 */
package com.belrolio.cbeapp.data.model

data class TutorHistoryThread(
    val itemId: Int,
    val itemType: String,
    val title: String,
    val kind: String?,
    val turns: Int,
    val lastAskedAt: String?,
)
