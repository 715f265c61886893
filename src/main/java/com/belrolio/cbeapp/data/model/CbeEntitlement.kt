/*
 * Usage allowance with an optional cap and remaining count, a used count starting at zero, and an
 * unmetered flag.
 */
package com.belrolio.cbeapp.data.model

data class CbeEntitlement(
    val cap: Int? = null,
    val used: Int = 0,
    val remaining: Int? = null,
    val unmetered: Boolean = false
)
