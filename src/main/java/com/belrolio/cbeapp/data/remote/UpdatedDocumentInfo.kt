/*
 * A document's title and its uploaded_at timestamp, kept as a raw string.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class UpdatedDocumentInfo(
    @SerializedName("title") val title: String,
    @SerializedName("uploaded_at") val uploadedAt: String
)
