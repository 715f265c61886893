/*
 * Banner image with an optional web link or app package name, either of which may be null.
 */
package com.belrolio.cbeapp.data.model

data class OfferBanner(
        val imageUrl: String,
        val webUrl: String? = null,
        val packageName: String? = null
)
