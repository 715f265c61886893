/*
 * Keeps the app's offline folder in step with the server's list of downloaded documents and books,
 * and publishes the result as a StateFlow of OfflineUiState. Each sync runs on the IO dispatcher
 * and asks the repository for ids. It keeps local files whose name prefix is a listed id, deletes
 * the rest, and shows the kept files newest first. When the host lookup fails, every local file is
 * shown unfiltered instead. A deletion tells the repository first, removes the file and then runs
 * the sync again.
 */
package com.belrolio.cbeapp.ui.notes

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.repository.DownloadsRepository
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OfflineViewModel(
    application: Application,
    private val downloadsRepository: DownloadsRepository
) : AndroidViewModel(application) {

    /**
     * All writes go through update with copy, so a sync and a delete running in separate
     * coroutines change only their own fields.
     */
    private val _uiState = MutableStateFlow(OfflineUiState())
    val uiState: StateFlow<OfflineUiState> = _uiState.asStateFlow()

    init {
        // The first sync starts when the ViewModel is built, so the screen gets a loading state
        // without calling anything.
        fetchDownloadedFiles()
    }

    fun fetchDownloadedFiles() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Log.d("OfflineViewModel", "Starting to fetch and sync downloaded files.")
                // Clears the previous error so a retry does not keep showing the old message.
                _uiState.update { it.copy(isLoading = true, error = null) }

                val serverDownloadsResult = downloadsRepository.getDownloadedDocuments()
                if (serverDownloadsResult.isSuccess) {
                    val serverDownloads = serverDownloadsResult.getOrThrow()
                    // A failed book lookup fails the sync, so no book file is taken for stale.
                    val serverBooks = downloadsRepository.getDownloadedBooks().getOrThrow()
                    // The two id lists are joined, so a file stays if its id matches either kind;
                    // documents [3, 7] and books [7, 9] give [3, 7, 7, 9].
                    val serverDownloadedIds = serverDownloads + serverBooks
                    Log.d("OfflineViewModel", "Successfully fetched server IDs: $serverDownloadedIds")

                    val offlineDir = File(getApplication<Application>().filesDir, "offline_files")
                    Log.d("OfflineViewModel", "Checking for local files in: ${offlineDir.absolutePath}")
                    
                    // A missing folder, a plain file at that path or a null from listFiles each
                    // give an empty list.
                    val localFiles: List<File> = if (offlineDir.exists() && offlineDir.isDirectory) {
                        offlineDir.listFiles()?.toList() ?: emptyList()
                    } else {
                        emptyList()
                    }
                    Log.d("OfflineViewModel", "Found ${localFiles.size} local files: ${localFiles.map { it.name }}")


                    // The id is the text before the first underscore: "123_Notes.pdf" gives 123. A
                    // name with no underscore yields the whole name, so "notes.pdf" parses to null
                    // and is dropped.
                    val syncedFiles = localFiles.filter { file ->
                        val docIdStr = file.name.substringBefore("_")
                        val docId = docIdStr.toIntOrNull()
                        val isOnServer = docId != null && serverDownloadedIds.contains(docId)
                        Log.d("OfflineViewModel", "Checking file '${file.name}': Extracted ID=$docId, Is in server list? $isOnServer")
                        isOnServer
                    }
                    Log.d("OfflineViewModel", "Found ${syncedFiles.size} synced files after filtering.")

                    // Removes exactly the files the filter above left out; a failed delete is
                    // ignored, and that file stays on disk but is not listed.
                    localFiles.forEach { file ->
                        val docId = file.name.substringBefore("_").toIntOrNull()
                        if (docId == null || !serverDownloadedIds.contains(docId)) {
                            Log.d("OfflineViewModel", "Deleting stale file: ${file.name}")
                            file.delete()
                        }
                    }

                    _uiState.update { it.copy(isLoading = false, files = syncedFiles.sortedByDescending { it.lastModified() }) }
                    Log.d("OfflineViewModel", "Updated UI with ${syncedFiles.size} files.")

                } else {
                    // Only a failed document lookup reaches here; a failed book lookup throws into
                    // the catch below.
                    serverDownloadsResult.exceptionOrNull()?.let { error ->
                        Log.e("OfflineViewModel", "Failed to sync downloads", error)
                        // With no reachable host there is no server list to compare, so nothing is
                        // deleted and all local files are shown without an error.
                        if (error is UnknownHostException) {
                            val offlineDir = File(getApplication<Application>().filesDir, "offline_files")
                            val localFiles: List<File> = if (offlineDir.exists() && offlineDir.isDirectory) {
                                offlineDir.listFiles()?.toList() ?: emptyList()
                            } else {
                                emptyList()
                            }
                            _uiState.update { it.copy(isLoading = false, files = localFiles.sortedByDescending { it.lastModified() }, error = null) }
                        } else {
                            // The earlier file list is kept and only the message changes.
                            _uiState.update { it.copy(isLoading = false, error = "Failed to sync downloads: ${error.message}") }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("OfflineViewModel", "An unexpected error occurred", e)
                _uiState.update { it.copy(isLoading = false, error = "An unexpected error occurred: ${e.message}") }
            }
        }
    }

    fun deleteDownload(file: File) {
        viewModelScope.launch(Dispatchers.IO) {
            // Safely parse the document ID from the filename (e.g., "123_TestCategory.pdf" -> 123)
            val docId = file.name.substringBefore("_").toIntOrNull()

            // A name without a numeric prefix cannot be matched to a server record, so nothing is
            // deleted.
            if (docId == null) {
                _uiState.update { it.copy(error = "Invalid file name format.") }
                return@launch
            }

            try {
                // If this call throws, the local file is kept and the list is not refreshed.
                downloadsRepository.deleteDownload(docId)
                if (file.exists()) file.delete()
                // Starts a separate coroutine; that sync also removes other files whose ids are
                // gone from the server.
                fetchDownloadedFiles() // Refresh the list
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Failed to delete download: ${e.message}") }
            }
        }
    }
}
