package com.belrolio.cbeapp.data.model

/** A question kind within a subject, with its question count. */
data class CbeKind(
    val value: String,
    val label: String,
    val count: Int = 0
)
