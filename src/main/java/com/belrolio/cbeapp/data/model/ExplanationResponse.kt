package com.belrolio.cbeapp.data.model

/**
 * Represents the response carrying an explanation for a quiz question.
 *
 * @property success Flag indicating if the explanation was successfully generated.
 * @property explanation The explanation text.
 * @property message An error message or status update, typically used when [success] is false.
 */
data class ExplanationResponse(
    val success: Boolean,
    val explanation: String?,
    val message: String?
)
