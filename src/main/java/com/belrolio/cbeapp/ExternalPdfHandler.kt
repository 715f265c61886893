/*
 * Routes to the external PDF viewer through goIfUnlocked when a URI is given.
 */
package com.belrolio.cbeapp

import android.content.Context
import android.net.Uri

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

import com.belrolio.cbeapp.navigation.ExternalPdfViewerRoute

internal suspend fun openExternalPdf(
    externalPdfUri: Uri?,
    context: Context,
    rootBackStack: NavBackStack<NavKey>,
) {
    // Only the URI's presence is checked; the route key carries no URI.
    if (externalPdfUri != null) {
        goIfUnlocked(context, rootBackStack, ExternalPdfViewerRoute)
    }
}
