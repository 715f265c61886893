/*
 * Summarises a result as answered, total and correct counts, fractional marks and a whole-number
 * percent, all zero by default.
 */
package com.belrolio.cbeapp.data.model

data class CbeResult(
    val answered: Int = 0,
    val total: Int = 0,
    val correct: Int = 0,
    val marks: Double = 0.0,
    val percent: Int = 0
)
