/*
 * Callable that passes each document type string as is to viewModel.onDocumentTypeSelected.
 */
package com.belrolio.cbeapp.ui.upload

internal class UploadDocumentTypeSelected(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(documentType: String) {
        viewModel.onDocumentTypeSelected(documentType)
    }
}
