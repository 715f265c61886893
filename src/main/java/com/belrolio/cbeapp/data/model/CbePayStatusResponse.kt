/*
 * Carries a payment status reply, with Gson mapping the snake_case has_pass and expires_at keys
 * onto camel-case properties.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbePayStatusResponse(
    val status: String,
    val state: String? = null,
    val receipt: String? = null,
    val message: String? = null,
    @SerializedName("has_pass") val hasPass: Boolean = false,
    @SerializedName("expires_at") val expiresAt: String? = null
)
