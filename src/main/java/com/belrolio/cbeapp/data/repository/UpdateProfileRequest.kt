package com.belrolio.cbeapp.data.repository

import com.google.gson.annotations.SerializedName

/**
 * The update_user_profile.php request body, under the server's snake_case keys.
 */
internal data class UpdateProfileRequest(
    @SerializedName("firebase_uid")
    val firebaseUid: String,
    @SerializedName("course_id") val courseId: Int,
    @SerializedName("year_of_study") val yearOfStudy: String?,
    @SerializedName("level_of_study") val levelOfStudy: String?,
    @SerializedName("department_id") val departmentId: Int
)
