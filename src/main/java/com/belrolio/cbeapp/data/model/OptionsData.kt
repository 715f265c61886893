/*
 * Groups the department, course and level choices carried under the data key of OptionsResponse,
 * with levels as plain strings.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class OptionsData(
    @SerializedName("departments")
    val departments: List<Department>,

    @SerializedName("courses")
    val courses: List<Course>,

    @SerializedName("levels")
    val levels: List<String>
)
