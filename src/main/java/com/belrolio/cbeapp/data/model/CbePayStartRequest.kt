/*
 * Payment-start request body holding a plan and a phone, both required non-null strings.
 */
package com.belrolio.cbeapp.data.model

data class CbePayStartRequest(
    val plan: String,
    val phone: String
)
