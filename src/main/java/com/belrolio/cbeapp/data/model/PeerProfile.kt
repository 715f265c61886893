/*
 * Holds one peer's profile as Gson reads it from snake_case keys, and builds a one-line subtitle
 * from its optional course, year, role and graduation fields.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only yearOfStudy is checked for blanks, and with all four fields null subtitle returns an empty
 * string; courseName "Law", yearOfStudy "", graduationYear 2020 gives "Law · Class of 2020".
 */
data class PeerProfile(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("course_name") val courseName: String? = null,
    @SerializedName("year_of_study") val yearOfStudy: String? = null,
    @SerializedName("level_of_study") val levelOfStudy: String? = null,
    @SerializedName("is_verified_alumni") val isVerifiedAlumni: Boolean = false,
    @SerializedName("graduation_year") val graduationYear: Int? = null,
    @SerializedName("alumni_role") val alumniRole: String? = null,
    @SerializedName("messages_sent") val messagesSent: Int = 0
) {
    // Joins the non-null profile details, e.g. "Course · Year 2 · Role · Class of 2020"
    fun subtitle(): String = listOfNotNull(
        courseName,
        yearOfStudy?.takeIf { it.isNotBlank() }?.let { "Year $it" },
        alumniRole,
        graduationYear?.let { "Class of $it" }
    ).joinToString(" · ")
}
