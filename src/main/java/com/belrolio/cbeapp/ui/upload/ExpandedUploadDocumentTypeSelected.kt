/*
 * Callable that hands each document type string unchanged to viewModel.onDocumentTypeSelected,
 * storing nothing.
 */
package com.belrolio.cbeapp.ui.upload

internal class ExpandedUploadDocumentTypeSelected(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(documentType: String) {
        viewModel.onDocumentTypeSelected(documentType)
    }
}
