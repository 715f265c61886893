/*
 * Function object that relays each selected FilterItem directly to viewModel.onCourseSelected,
 * keeping no state.
 */
package com.belrolio.cbeapp.ui.upload

import com.belrolio.cbeapp.data.remote.FilterItem

internal class UploadCourseSelected(private val viewModel: UploadViewModel) : (FilterItem) -> Unit {
    override fun invoke(course: FilterItem) {
        viewModel.onCourseSelected(course)
    }
}
