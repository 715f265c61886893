/*
 * Lets a ViewModelProvider build OfflineViewModel with its application and repository passed
 * through the constructor.
 */
package com.belrolio.cbeapp.ui.notes

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belrolio.cbeapp.data.repository.DownloadsRepository

class OfflineViewModelFactory(
    private val application: Application,
    private val downloadsRepository: DownloadsRepository,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when ViewModel itself is requested; any unrelated class throws.
        if (modelClass.isAssignableFrom(OfflineViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OfflineViewModel(application, downloadsRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
