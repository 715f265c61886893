/*
 * Gson-mapped download quota counts with an ownership flag and a reset time; every property has a
 * default, so Kotlin also emits a no-argument constructor.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class DownloadQuotaResponse(
    val status: String? = null,
    @SerializedName("used")
    val used: Int = 0,
    @SerializedName("limit")
    val limit: Int = 0,
    @SerializedName("remaining")
    val remaining: Int = 0,
    @SerializedName("already_owned")
    val alreadyOwned: Boolean = false,
    @SerializedName("resets_at")
    val resetsAt: String? = null
)
