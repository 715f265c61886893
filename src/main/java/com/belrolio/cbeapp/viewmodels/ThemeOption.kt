/*
 * Pairs a display label with an AppCompat night-mode value.
 */
package com.belrolio.cbeapp.viewmodels

data class ThemeOption(
    val name: String,
    val mode: Int
)
