/*
 * Builds AiThreadViewModel with its item id and type, which the default factory cannot pass; any
 * other requested class throws IllegalArgumentException.
 */
package com.belrolio.cbeapp.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AiThreadViewModelFactory(
    private val itemId: Int,
    private val itemType: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AiThreadViewModel::class.java)) {
            return AiThreadViewModel(itemId, itemType) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
