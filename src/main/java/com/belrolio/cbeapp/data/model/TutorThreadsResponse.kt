/*
 * Success flag plus an optional list of thread summaries, null unless supplied.
 */
package com.belrolio.cbeapp.data.model

data class TutorThreadsResponse(
    val success: Boolean,
    val threads: List<TutorHistoryThread>? = null,
)
