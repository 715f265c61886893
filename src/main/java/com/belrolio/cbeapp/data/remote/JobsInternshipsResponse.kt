/*
 * Gson-mapped page of JobInternship items with a status string; pagination is nullable and must be
 * checked before use.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName
import com.belrolio.cbeapp.data.model.JobInternship

data class JobsInternshipsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: List<JobInternship>,
    @SerializedName("pagination") val pagination: PaginationInfo?
)
