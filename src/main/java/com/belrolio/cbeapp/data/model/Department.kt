/*
 * Pairs a department's numeric id with its name, mapped from JSON.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class Department(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
