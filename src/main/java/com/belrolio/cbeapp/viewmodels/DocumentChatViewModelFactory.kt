/*
 * Builds a DocumentChatViewModel that carries the ChatSubject given to this factory. Any class
 * that DocumentChatViewModel cannot be assigned to fails with IllegalArgumentException.
 */
package com.belrolio.cbeapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for DocumentChatViewModel that embeds the ChatSubject at construction time.
 */
class DocumentChatViewModelFactory(
    private val subject: ChatSubject
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DocumentChatViewModel::class.java)) {
            return DocumentChatViewModel(subject) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
