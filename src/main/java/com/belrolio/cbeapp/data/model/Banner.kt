/*
 * Three nullable strings; web URL and package name default to null.
 */
package com.belrolio.cbeapp.data.model

data class Banner(
    val imageUrl: String?,
    val webUrl: String? = null,
    val packageName: String? = null
)
