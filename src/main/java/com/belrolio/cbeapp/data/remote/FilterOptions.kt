/*
 * Groups department and course FilterItem lists with year strings as filter choices.
 */
package com.belrolio.cbeapp.data.remote

data class FilterOptions(
    val departments: List<FilterItem>,
    val courses: List<FilterItem>,
    val years: List<String>
)
