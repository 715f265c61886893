/*
 * Releases a PDF renderer and its file descriptor together when a Compose effect is disposed.
 */
package com.belrolio.cbeapp.ui.notes

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.DisposableEffectResult

class PdfResourcesDisposable(
    private val pdfRenderer: PdfRenderer,
    private val fileDescriptor: ParcelFileDescriptor
) : DisposableEffectResult {
    override fun dispose() {
        // The renderer closes first, before the descriptor it reads from.
        pdfRenderer.close()
        fileDescriptor.close()
    }
}
