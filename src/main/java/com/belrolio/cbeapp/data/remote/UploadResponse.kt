/*
 * Upload outcome: a success flag with an accompanying message string.
 */
package com.belrolio.cbeapp.data.remote

data class UploadResponse(
    val success: Boolean,
    val message: String
)
