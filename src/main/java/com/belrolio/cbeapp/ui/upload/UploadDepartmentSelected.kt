/*
 * Function object relaying each selected FilterItem directly to viewModel.onDepartmentSelected;
 * its only field is the view model.
 */
package com.belrolio.cbeapp.ui.upload

import com.belrolio.cbeapp.data.remote.FilterItem

internal class UploadDepartmentSelected(private val viewModel: UploadViewModel) : (FilterItem) -> Unit {
    override fun invoke(department: FilterItem) {
        viewModel.onDepartmentSelected(department)
    }
}
