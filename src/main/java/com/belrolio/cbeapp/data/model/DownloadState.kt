package com.belrolio.cbeapp.data.model

/**
 * Represents the state of a file download.
 */
sealed interface DownloadState {
    /**
     * Carries no data, so one shared instance serves every idle state.
     */
    object Idle : DownloadState
    data class Downloading(val progress: Int) : DownloadState
    data class Success(val filePath: String) : DownloadState
    data class Error(val message: String) : DownloadState
}
