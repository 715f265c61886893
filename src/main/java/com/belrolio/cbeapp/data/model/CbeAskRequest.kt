/*
 * Body for asking a question; documentId is optional and serialized as document_id.
 */
package com.belrolio.cbeapp.data.model

import com.google.gson.annotations.SerializedName

data class CbeAskRequest(
    val question: String,
    @SerializedName("document_id") val documentId: Int? = null,
)
