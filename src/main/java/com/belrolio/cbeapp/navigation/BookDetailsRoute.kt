/*
 * Declares a serializable navigation key holding one book id; two keys with the same id compare
 * equal.
 */
package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class BookDetailsRoute(val bookId: Int) : NavKey
