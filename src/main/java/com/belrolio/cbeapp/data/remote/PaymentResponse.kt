/*
 * A payment reply: a status and a message, mapped by Gson.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class PaymentResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String
)
