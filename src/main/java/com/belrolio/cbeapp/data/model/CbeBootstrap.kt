package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/** Bootstrap data, carried in [CbeBootstrapResponse.data]. */
data class CbeBootstrap(
    val app: String? = null,
    val tagline: String? = null,
    val support: String? = null,
    val levels: List<CbeLevel> = emptyList(),
    val terms: List<CbeTerm> = emptyList(),
    val kinds: List<CbeKind> = emptyList(),
    val counts: CbeCounts = CbeCounts(),
    val entitlement: CbeEntitlement = CbeEntitlement(),
    @SerializedName("signed_in") val signedIn: Boolean = false,
    @SerializedName("has_pass") val hasPass: Boolean = false,
    val plans: List<CbePlan> = emptyList(),
)
