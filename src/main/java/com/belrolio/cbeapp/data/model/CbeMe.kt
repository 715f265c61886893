package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * The viewer's CBE state: sign-in, pass status and the available plans.
 */
data class CbeMe(
    @SerializedName("signed_in") val signedIn: Boolean = false,
    @SerializedName("has_pass") val hasPass: Boolean = false,
    val pass: CbePass? = null,
    val plans: List<CbePlan> = emptyList()
)
