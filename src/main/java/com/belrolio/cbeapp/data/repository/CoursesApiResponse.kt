/*
 * Pairs a status string with a course list, and internal keeps it within this module.
 */
package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.Course

internal data class CoursesApiResponse(
    val status: String,
    val courses: List<Course>
)
