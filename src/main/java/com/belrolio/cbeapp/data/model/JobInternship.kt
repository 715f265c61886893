/*
 * Holds one job or internship listing as an immutable value, with generated equality and copy.
 */
package com.belrolio.cbeapp.data.model

/**
 * Deadline and createdAt stay plain strings, so nothing here parses or checks them.
 */
data class JobInternship(
    val id: Int,
    val title: String,
    val company: String,
    val description: String,
    val type: String,
    val location: String,
    val duration: String? = null,
    val stipend: String? = null,
    val requirements: String,
    val deadline: String,
    val applicationUrl: String,
    val imageUrl: String? = null,
    val isActive: Boolean = true,
    val category: String,
    val createdAt: String? = null
)
