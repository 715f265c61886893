/*
 * Zero-argument callable that triggers viewModel.uploadDocument each time it is invoked.
 */
package com.belrolio.cbeapp.ui.upload

internal class ExpandedUploadDocumentSubmit(private val viewModel: UploadViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uploadDocument()
    }
}
