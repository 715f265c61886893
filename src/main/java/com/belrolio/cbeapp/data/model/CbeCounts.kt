/*
 * Totals nested in bootstrap data; each count is zero when absent.
 */
package com.belrolio.cbeapp.data.model

data class CbeCounts(
    val documents: Int = 0,
    val questions: Int = 0,
    val levels: Int = 0,
    val subjects: Int = 0,
)
