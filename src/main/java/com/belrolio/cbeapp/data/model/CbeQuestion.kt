/*
 * Describes one question by kind, marks (1 unless given), prompt and options; Gson reads
 * source_page into sourcePage, which may be null.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbeQuestion(
    val id: Int,
    val kind: String,
    val marks: Int = 1,
    val prompt: String,
    val options: List<String> = emptyList(),
    @SerializedName("source_page") val sourcePage: Int? = null
)
