/*
 * Update-check result: a status string plus document info that may be null.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class UpdateCheckResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: UpdatedDocumentInfo?
)
