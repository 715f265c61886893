/*
 * Callable relaying every title string as is to viewModel.onTitleChange.
 */
package com.belrolio.cbeapp.ui.upload

internal class UploadTitleChange(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(title: String) {
        viewModel.onTitleChange(title)
    }
}
