/*
 * No-argument callable that calls viewModel.uploadDocument once per invocation.
 */
package com.belrolio.cbeapp.ui.upload

internal class UploadDocumentSubmit(private val viewModel: UploadViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uploadDocument()
    }
}
