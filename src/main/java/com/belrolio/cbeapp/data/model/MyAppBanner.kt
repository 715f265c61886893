/*
 * Describes one app shown in a banner. Gson reads each field from the JSON key named in its
 * SerializedName, and downloads is kept as text.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class MyAppBanner(
        @SerializedName("imageUrl")
        val imageUrl: String,

        @SerializedName("packageName")
        val packageName: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("downloads")
        val downloads: String
)
