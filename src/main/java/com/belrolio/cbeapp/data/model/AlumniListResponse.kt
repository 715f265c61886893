/*
 * Gson model of the alumni directory reply: a status and its profiles.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class AlumniListResponse(
    @SerializedName("status") val status: String,
    @SerializedName("alumni") val alumni: List<AlumniProfile> = emptyList()
)
