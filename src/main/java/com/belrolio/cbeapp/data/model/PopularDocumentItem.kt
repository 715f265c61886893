/*
 * Gson fills one popular document's id, title, course, uploader, download count and timestamp from
 * camelCase keys, and the timestamp stays an unparsed string.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class PopularDocumentItem(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("course") val course: String,
    @SerializedName("uploader") val uploader: String,
    @SerializedName("downloadCount") val downloadCount: Int,
    @SerializedName("timestamp") val timestamp: String
)
