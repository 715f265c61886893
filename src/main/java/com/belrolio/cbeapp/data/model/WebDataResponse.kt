/*
 * Carries one web item: title is required, imageUrl must be passed but may be null, and the rest
 * default to null.
 */
package com.belrolio.cbeapp.data.model

data class WebDataResponse(
    val title: String,
    val url: String? = null,
    val description: String? = null,
    val packageName: String? = null,
    val imageUrl: String?,
    val banners: List<Banner>? = null,
    val wallpapers_banners: List<WallpaperBanner>? = null,
    val courses: List<Guide>? = null
)
