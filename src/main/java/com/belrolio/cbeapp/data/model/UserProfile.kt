package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

// Data class representing the complete user profile
data class UserProfile(
    val uid: String,
    val username: String,
    val email: String,
    val imageUrl: String?,
    @SerializedName("courseId") val courseId: String?,
    val departmentName: String?,
    val courseName: String?,
    val levelOfStudy: String?,
    val yearOfStudy: String?,
    @SerializedName("mpesa_number") val mpesaNumber: String?
    
) {
    /** Onboarding sets the course, level and year; until then the profile is incomplete. */
    val isProfileComplete: Boolean
        get() = listOf(courseId, levelOfStudy, yearOfStudy).none { it.isNullOrBlank() || it == "Not set" }

    /**
     * Trims whitespace from the course ID string
     * before attempting to convert it to an Integer.
     * @return The course ID as an Int, or null if the string is blank or not a valid number.
     */
    fun getCourseIdInt(): Int? {
        // For " 42 " this returns 42; null, blank, non-numeric text or a number outside Int range
        // all return null rather than throwing.
        return this.courseId?.trim()?.toIntOrNull()
    }
}
