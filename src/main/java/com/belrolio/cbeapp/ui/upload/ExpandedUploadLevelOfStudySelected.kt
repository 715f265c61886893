/*
 * Callable that hands each levelOfStudy string unchanged to viewModel.onLevelOfStudySelected,
 * storing nothing else.
 */
package com.belrolio.cbeapp.ui.upload

internal class ExpandedUploadLevelOfStudySelected(private val viewModel: UploadViewModel) : (String) -> Unit {
    override fun invoke(levelOfStudy: String) {
        viewModel.onLevelOfStudySelected(levelOfStudy)
    }
}
