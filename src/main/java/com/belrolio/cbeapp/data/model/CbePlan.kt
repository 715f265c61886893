/*
 * Describes a plan with a price and a length in days, where daily and unlimited may be null.
 */
package com.belrolio.cbeapp.data.model

data class CbePlan(
    val code: String,
    val label: String,
    val days: Int,
    val price: Double,
    val daily: Int? = null,
    val unlimited: Boolean? = null
)
