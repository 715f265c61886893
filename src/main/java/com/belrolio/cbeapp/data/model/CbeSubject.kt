/*
 * Pairs a numeric subject id with its name as one value.
 */
package com.belrolio.cbeapp.data.model

data class CbeSubject(
    val id: Int,
    val name: String,
)
