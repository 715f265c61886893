/*
 * One subscription plan: id, name, optional description, price, length in days and a type string,
 * as Gson reads them.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class SubscriptionPlan(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("price") val price: Double,
    @SerializedName("durationInDays") val durationInDays: Int,
    @SerializedName("type") val type: String
)
