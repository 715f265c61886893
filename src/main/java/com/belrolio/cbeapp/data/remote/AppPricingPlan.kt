/*
 * Gson-mapped pricing plan nested under AppConfigResponse; every field is nullable with a null
 * default, so callers must handle any key the server leaves out.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class AppPricingPlan(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("durationInDays") val durationInDays: Int? = null,
    @SerializedName("type") val type: String? = null
)
