/*
 * Pairs a banner image URL with a package name.
 */
package com.belrolio.cbeapp.data.model

data class WallpaperBanner(
    val imageUrl: String,
    val packageName: String
)
