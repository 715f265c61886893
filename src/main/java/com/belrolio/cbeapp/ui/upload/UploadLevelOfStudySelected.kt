/*
 * Callable that passes each levelOfStudy string as is to viewModel.onLevelOfStudySelected.
 */
package com.belrolio.cbeapp.ui.upload

internal class UploadLevelOfStudySelected(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(levelOfStudy: String) {
        viewModel.onLevelOfStudySelected(levelOfStudy)
    }
}
