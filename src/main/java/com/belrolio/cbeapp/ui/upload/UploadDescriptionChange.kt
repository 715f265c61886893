/*
 * Callable that passes every description string as is to viewModel.onDescriptionChange.
 */
package com.belrolio.cbeapp.ui.upload

internal class UploadDescriptionChange(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(description: String) {
        viewModel.onDescriptionChange(description)
    }
}
