/*
 * Holds a delete result; removed defaults to 0 and message may be null.
 */
package com.belrolio.cbeapp.data.model

data class TutorDeleteResponse(
    val success: Boolean,
    val removed: Int = 0,
    val message: String?
)
