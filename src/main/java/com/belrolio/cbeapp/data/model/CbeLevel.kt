package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * A school level with its embedded subject tree (level -> subject -> kind).
 */
data class CbeLevel(
    val id: Int,
    val name: String,
    val band: String? = null,
    @SerializedName("band_label") val bandLabel: String? = null,
    val subjects: List<CbeSubject> = emptyList()
)
