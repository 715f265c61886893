/*
 * Holds a status and message pair visible only within this file.
 */
package com.belrolio.cbeapp.data.repository

private data class CompleteOnboardingResponse(
    val status: String,
    val message: String
)
