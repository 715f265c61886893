/*
 * Gson-mapped config reply: a required status string plus two optional pricing plans that stay
 * null when their keys are absent.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class AppConfigResponse(
    @SerializedName("status") val status: String,
    @SerializedName("expressPass") val expressPass: AppPricingPlan? = null,
    @SerializedName("semesterUpgrade") val semesterUpgrade: AppPricingPlan? = null
)
