/*
 * Pairs a status string with earnings data that may be null, so callers check it.
 */
package com.belrolio.cbeapp.data.remote

data class EarningsResponse(
    val status: String,
    val data: EarningsData?
)
