/*
 * Callable forwarding every title string unchanged to viewModel.onTitleChange, statelessly.
 */
package com.belrolio.cbeapp.ui.upload

internal class ExpandedUploadTitleChange(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(title: String) {
        viewModel.onTitleChange(title)
    }
}
