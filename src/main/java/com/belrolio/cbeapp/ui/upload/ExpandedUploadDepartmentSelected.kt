/*
 * Function object passing each chosen FilterItem straight to viewModel.onDepartmentSelected; it
 * keeps only the view model reference.
 */
package com.belrolio.cbeapp.ui.upload

import com.belrolio.cbeapp.data.remote.FilterItem

internal class ExpandedUploadDepartmentSelected(private val viewModel: UploadViewModel) : (FilterItem) -> Unit {
    override fun invoke(department: FilterItem) {
        viewModel.onDepartmentSelected(department)
    }
}
