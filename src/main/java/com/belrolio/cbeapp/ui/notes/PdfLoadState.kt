package com.belrolio.cbeapp.ui.notes

import java.io.File

/**
 * Loading of a PDF for viewing; Success holds the cached file, deleted when the viewer leaves.
 */
sealed interface PdfLoadState {
    object Loading : PdfLoadState
    data class Success(val file: File?) : PdfLoadState
    data class Error(val message: String) : PdfLoadState
}
