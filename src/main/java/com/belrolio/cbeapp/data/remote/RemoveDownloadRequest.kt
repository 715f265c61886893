/*
 * Request body that names a user and a document; the keys match the field names.
 */
package com.belrolio.cbeapp.data.remote

data class RemoveDownloadRequest(val userId: String, val documentId: Int)
