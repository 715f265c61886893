/*
 * Tutor answer result; cached defaults to false, while answer and message may be null.
 */
package com.belrolio.cbeapp.data.model

data class TutorResponse(
    val success: Boolean,
    val answer: String?,
    val cached: Boolean = false,
    val message: String?,
)
