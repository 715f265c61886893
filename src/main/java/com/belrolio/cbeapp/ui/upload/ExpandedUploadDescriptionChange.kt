/*
 * Callable that forwards every description string unchanged to viewModel.onDescriptionChange and
 * returns nothing.
 */
package com.belrolio.cbeapp.ui.upload

internal class ExpandedUploadDescriptionChange(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(description: String) {
        viewModel.onDescriptionChange(description)
    }
}
