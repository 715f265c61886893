package com.belrolio.cbeapp.ui.notes

import java.io.File

/**
 * The offline library: the downloaded files still on the server's list, newest first.
 */
data class OfflineUiState(
    val isLoading: Boolean = false,
    val files: List<File> = emptyList(),
    val error: String? = null,
)
