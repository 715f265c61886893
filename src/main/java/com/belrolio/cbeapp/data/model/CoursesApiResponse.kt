/*
 * Wraps a list of courses together with a status string.
 */
package com.belrolio.cbeapp.data.model

data class CoursesApiResponse(
    val status: String,
    val data: List<Course>
)
