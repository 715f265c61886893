/*
 * Function object that passes each chosen FilterItem straight to viewModel.onCourseSelected,
 * holding no state.
 */
package com.belrolio.cbeapp.ui.upload

import com.belrolio.cbeapp.data.remote.FilterItem

internal class ExpandedUploadCourseSelected(private val viewModel: UploadViewModel) : (FilterItem) -> Unit {
    override fun invoke(course: FilterItem) {
        viewModel.onCourseSelected(course)
    }
}
