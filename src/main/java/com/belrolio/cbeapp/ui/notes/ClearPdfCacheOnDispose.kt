/*
 * Deletes the downloaded PDF file when the owning Compose effect is disposed.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ClearPdfCacheOnDispose(private val pdfLoadState: MutableState<PdfLoadState>) :
    DisposableEffectResult {
    override fun dispose() {
        // The state is read at dispose time, so its latest value decides.
        val pdfLoadStateValue = pdfLoadState.value
        if (pdfLoadStateValue is PdfLoadState.Success) {
            pdfLoadStateValue.file?.delete()
        }
    }
}
