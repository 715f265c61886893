/*
 * A status string with a data list of integers, declared non-null.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class UserDownloadsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: List<Int>
)
