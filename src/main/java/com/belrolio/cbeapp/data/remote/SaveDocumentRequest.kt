/*
 * Request body that names a user by Firebase uid and a document by id.
 */
package com.belrolio.cbeapp.data.remote

import com.google.gson.annotations.SerializedName

data class SaveDocumentRequest(
    @SerializedName("firebase_uid") val firebaseUid: String,
    @SerializedName("document_id") val documentId: Int
)
