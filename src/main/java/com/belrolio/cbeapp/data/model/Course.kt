/*
 * A course with its id, name and department id, read by Gson from JSON.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class Course(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("department_id") val departmentId: Int = 0
)
