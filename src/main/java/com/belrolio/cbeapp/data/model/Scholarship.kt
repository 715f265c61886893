/*
 * Holds one scholarship listing as an immutable value, with deadline and createdAt kept as plain
 * strings.
 */
package com.belrolio.cbeapp.data.model

/**
 * Every field except imageUrl, isActive and createdAt must be given; isActive defaults to true.
 */
data class Scholarship(
    val id: Int,
    val title: String,
    val provider: String,
    val description: String,
    val deadline: String,
    val eligibility: String,
    val amount: String,
    val type: String,
    val category: String,
    val applicationUrl: String,
    val imageUrl: String? = null,
    val isActive: Boolean = true,
    val createdAt: String? = null
)
