package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

// This data class represents the structure of a single user document.
data class UserDocument(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("downloadCount") val downloadCount: Int,
    @SerializedName("fileType") val fileType: String
)
