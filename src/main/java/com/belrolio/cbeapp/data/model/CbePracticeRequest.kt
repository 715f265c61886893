/*
 * Practice request body, sent with snake_case level_id and subject_id keys; subjectId may be null
 * and count defaults to 10.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbePracticeRequest(
    @SerializedName("level_id") val levelId: Int,
    @SerializedName("subject_id") val subjectId: Int? = null,
    val count: Int = 10
)
