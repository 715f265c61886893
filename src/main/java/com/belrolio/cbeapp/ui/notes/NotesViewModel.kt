package com.belrolio.cbeapp.ui.notes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.BookDetails
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.DownloadState
import com.belrolio.cbeapp.data.repository.DownloadsRepository
import com.belrolio.cbeapp.data.repository.NotesRepository
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotesViewModel(private val downloadsRepository: DownloadsRepository) : ViewModel() {

    /**
     * With replay = 1, a collector that subscribes after a download finishes still receives the
     * most recent completion signal.
     */
    private val _downloadCompleted = MutableSharedFlow<Unit>(replay = 1)
    val downloadCompleted = _downloadCompleted.asSharedFlow()

    /**
     * Documents and books share this map, keyed only by id.
     */
    private val _downloadStates = MutableStateFlow<Map<Int, DownloadState>>(emptyMap())
    val downloadStates = _downloadStates.asStateFlow()

    private var searchJob: Job? = null // Job that manages the debounced search

    private var fetchJob: Job? = null // The documents fetch in flight

    private val notesRepository = NotesRepository()

    private val _uiState = MutableStateFlow(NotesUiState(isLoading = true))
    val uiState = _uiState.asStateFlow()

    /**
     * A rendezvous channel: send() suspends until a collector takes the event, and each event
     * reaches only one collector.
     */
    private val _navigationEvents = Channel<NavigationEvent>()
    val navigationEvents = _navigationEvents.receiveAsFlow()

    /**
     * The pending request to the host screen; it stays until replaced or consumed, Idle when none.
     */
    private val _uiEvents = MutableStateFlow<NotesUiEvent>(NotesUiEvent.Idle)
    val uiEvents = _uiEvents.asStateFlow()

    fun onEvent(event: NotesEvent) {
        when (event) {
            NotesEvent.ConsumeShareResult -> _uiEvents.value = NotesUiEvent.Idle
        }
    }

    /**
     * This runs sequentially in one coroutine, so the filter lists are requested before the first
     * page of documents.
     */
    init {
        viewModelScope.launch {
            fetchFilterOptions()
            fetchDocuments(isInitialLoad = true)
        }
    }

    fun loadNextPage() {
        val currentState = _uiState.value
        // This keeps a scroll event from requesting a page while another fetch is running or after
        // the last page has arrived.
        if (currentState.isLoading || currentState.isLoadingNextPage || currentState.endReached) {
            return
        }
        fetchDocuments(isInitialLoad = false)
    }

    private suspend fun fetchFilterOptions() {
        val result = notesRepository.getFilterOptions()
        result.onSuccess { options ->
            _uiState.update {
                it.copy(
                    availableDepartments = options.departments,
                    availableCourses = options.courses,
                    availableYears = options.years
                )
            }
        }
        result.onFailure {
            _uiState.update { it.copy(errorMessage = "No internet connection. Please check your network and try again.") }
        }
    }


    /**
     * The page number is read before the state update, because an initial load resets currentPage
     * to 0. For example, with currentPage 3 a next-page call requests page 4.
     */
    private fun fetchDocuments(isInitialLoad: Boolean) {
        // The next page to fetch
        val pageToFetch = if (isInitialLoad) 1 else _uiState.value.currentPage + 1

        // Use the separate loading states for initial load and next page
        _uiState.update {
            if (isInitialLoad) {
                // An initial load empties the list, so results from an earlier filter are never
                // mixed with the new ones.
                it.copy(isLoading = true, documents = emptyList(), currentPage = 0, endReached = false)
            } else {
                it.copy(isLoadingNextPage = true)
            }
        }

        // A fetch for an earlier filter or page is cancelled, so its late result can't reach
        // this list.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            val currentState = _uiState.value
            Log.d("Pagination", "Fetching page: $pageToFetch")
            // The type filter is applied on the client after the response arrives, so larger pages
            // are requested to leave enough matches; every page of that list has the same size, so
            // the pages follow on. The state is read again here, so it reflects any change made
            // after the call.
            val pageSize = if (currentState.selectedDocumentType != null) 100 else 20

            try {
                val result = notesRepository.getDocuments(
                    page = pageToFetch,
                    pageSize = pageSize,
                    searchTerm = currentState.searchQuery.takeIf { it.isNotBlank() },
                    sortBy = currentState.selectedFilterOption.sortApiValue,
                    department = currentState.selectedDepartment,
                    course = currentState.selectedCourse,
                    year = currentState.selectedYear,
                    documentType = currentState.selectedFilterOption.documentTypeApiValue
                )

                result.onSuccess { newDocuments ->
                    var processedDocuments = newDocuments

                    // Only documents whose documentType equals the selected type are kept. The
                    // server-side filter comes from selectedFilterOption instead.
                    if (currentState.selectedDocumentType != null) {
                        processedDocuments = processedDocuments.filter { it.documentType == currentState.selectedDocumentType }
                    }

                    // endReached is based on the unfiltered count. If 100 items come back and 30
                    // match, the list is not treated as finished.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isLoadingNextPage = false, // Always turn off loading indicators
                            errorMessage = null,
                            documents = if (isInitialLoad) processedDocuments else it.documents + processedDocuments,
                            currentPage = pageToFetch,
                            endReached = newDocuments.size < pageSize
                        )
                    }
                }
                result.onFailure { error ->
                    handleFetchError(error, isInitialLoad)
                }
            } catch (e: Exception) {
                handleFetchError(e, isInitialLoad)
            }
        }
    }
    fun onFilterOptionChanged(option: DocumentFilterOption) {
        _uiState.update { it.copy(selectedFilterOption = option) }

        fetchDocuments(isInitialLoad = true)
    }
    /**
     * An unresolved host on the first load is treated as offline, and the user is sent to
     * downloads. Every other error keeps the screen and shows a message.
     */
    private suspend fun handleFetchError(error: Throwable, isInitialLoad: Boolean) {
        // A cancelled fetch was replaced by a newer one, which owns the list and its flags.
        if (error is CancellationException) return
        Log.e("NotesViewModel", "Failed to fetch documents", error)
        if (isInitialLoad && error is UnknownHostException) {
            // This suspends until the navigation event is collected, and only then are the loading
            // flags cleared.
            _navigationEvents.send(NavigationEvent.ToDownloadsScreen)
        } else {
            val errorMessage = "No internet connection. Please check your network and try again."
            _uiState.update { it.copy(isLoading = false, errorMessage = errorMessage, isLoadingNextPage = false) }
            return
        }
        // Ensure all loading flags are false
        _uiState.update { it.copy(isLoading = false, isLoadingNextPage = false) }
    }

    /**
     * The query is stored at once, but the fetch waits 500 ms. Each keystroke cancels the pending
     * job, so only the last query in a burst triggers a fetch.
     */
    fun onSearchQueryChanged(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(500L)
            applyFilters()
        }
    }

    /**
     * These setters only change state. No documents are fetched until applyFilters or another
     * fetching call runs.
     */
    fun onSortChanged(sortBy: String) {
        _uiState.update { it.copy(selectedSortBy = sortBy) }
    }

    fun onDepartmentChanged(departmentId: Int?) {
        _uiState.update { it.copy(selectedDepartment = departmentId) }
    }

    fun onCourseChanged(courseId: Int?) {
        _uiState.update { it.copy(selectedCourse = courseId) }
    }

    fun onYearChanged(year: String?) {
        _uiState.update { it.copy(selectedYear = year) }
    }
    /**
     * Re-selecting the current type does nothing. A new type clears the course and leaves the
     * "your course" tab.
     */
    fun onDocumentTypeChanged(documentType: String) {
        if (_uiState.value.selectedDocumentType == documentType) return
        _uiState.update {
            it.copy(
                selectedDocumentType = documentType,
                selectedCourse = null,
                isYourCourseTabSelected = false
            )
        }
        applyFilters()
    }


    /**
     * isFilterActive counts only the search, department, course and year. The document type and
     * sort order do not set it.
     */
    fun applyFilters() {
        val currentState = _uiState.value
        val isFiltered = currentState.searchQuery.isNotBlank() ||
                currentState.selectedDepartment != null ||
                currentState.selectedCourse != null ||
                currentState.selectedYear != null

        _uiState.update { it.copy(isFilterActive = isFiltered) }
        fetchDocuments(isInitialLoad = true)
    }

    /**
     * This also resets selectedSortBy to "newest" and leaves the "your course" tab.
     */
    fun clearFilters() {
        // Clearing the filters triggers a fresh fetch.
        _uiState.update {
            it.copy(
                searchQuery = "",
                selectedSortBy = "newest",
                selectedDepartment = null,
                selectedCourse = null,
                selectedYear = null,
                selectedDocumentType = null,
                isFilterActive = false,
                isYourCourseTabSelected = false
            )
        }
        fetchDocuments(isInitialLoad = true)
    }

    fun getDocumentById(id: Int): Document? {
        // We look through the documents we have already loaded.
        return uiState.value.documents.find { it.id == id }
    }

    /**
     * A document found on the network is added to the front of the current list, so
     * getDocumentById can find it afterwards.
     */
    fun ensureDocumentIsLoaded(documentId: Int) {
        viewModelScope.launch {
            // First, check if the document is already in the list.
            val document = uiState.value.documents.find { it.id == documentId }

            if (document != null) {
                // Document is already loaded. Consumer will find it.
                Log.d("NotesViewModel", "Document $documentId is already loaded.")
                return@launch
            }

            // Document is not loaded, so fetch it directly from the network.
            Log.d("NotesViewModel", "Document $documentId not found locally, fetching from network...")
            try {
                val newDocument = notesRepository.getDocumentById(documentId)
                // Add the newly fetched document to the front of the list
                _uiState.update {
                    it.copy(documents = listOf(newDocument) + it.documents)
                }
                Log.d("NotesViewModel", "Successfully fetched and added document $documentId.")
            } catch (e: Exception) {
                Log.e("NotesViewModel", "Failed to fetch document $documentId", e)
                // Show an error to the user.
                _uiState.update { it.copy(errorMessage = "No internet connection. Please check your network and try again.") }
            }
        }
    }

    /**
     * If no quota can be read, the download is allowed. A limit of 0 or less, or an item already
     * owned, never blocks it.
     */
    private suspend fun withinDailyDownloadLimit(itemId: Int, itemType: String): Boolean {
        val quota = downloadsRepository.fetchDownloadQuota(itemId, itemType) ?: return true
        if (quota.limit > 0 && !quota.alreadyOwned && quota.remaining <= 0) {
            // When a download is refused, downloadLimit stays set until dismissDownloadLimit
            // clears it.
            _uiState.update { it.copy(downloadLimit = DownloadLimit(quota.limit.coerceAtLeast(1))) }
            return false
        }

        return true
    }
    fun dismissDownloadLimit() {
        _uiState.update { it.copy(downloadLimit = null) }
    }
    // Direct download with progress tracking for any document
    fun downloadDocumentWithProgress(context: Context, document: Document) {
        // Don't start a new download if one is already in progress for this document
        if (_downloadStates.value[document.id] is DownloadState.Downloading) {
            return
        }

        // Downloading is set before the quota check, so a second tap meanwhile finds it; a refused
        // download puts the earlier state back.
        val previous = _downloadStates.value[document.id]
        _downloadStates.update { it + (document.id to DownloadState.Downloading(0)) }
        viewModelScope.launch(Dispatchers.IO) {
            if (!withinDailyDownloadLimit(document.id, "document")) {
                _downloadStates.update { if (previous == null) it - document.id else it + (document.id to previous) }
                return@launch
            }
            try {
                _downloadStates.update { it + (document.id to DownloadState.Downloading(0)) }
                // Show initial indeterminate notification immediately after state update
                showDownloadNotification(context, document.id, document.title, 0, isIndeterminate = true)

                // 1. Setup Connection
                val url = URL(document.downloadUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()

                // Check for successful response
                if (connection.responseCode !in 200..299) {
                    throw Exception("Server returned HTTP ${connection.responseCode}")
                }

                // contentLength is -1 when the server sends no length. In that case progress is
                // never updated and stays at 0 until Success.
                val fileLength = connection.contentLength
                val input = connection.inputStream

                // 2. Prepare Internal Storage File
                val storageDir = File(context.filesDir, "offline_files")
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }
                // Sanitize file name just in case
                val safeFileName = document.title.replace(Regex("[^a-zA-Z0-9.-]"), "_")
                val file = File(storageDir, "${document.id}_${safeFileName}.${document.fileType}")

                val output = FileOutputStream(file)

                // 3. Read & Write Bytes
                val data = ByteArray(4096)
                var total: Long = 0
                var count: Int
                var lastNotifiedProgress = -1 // Track the last progress we notified

                while (input.read(data).also { count = it } != -1) {
                    total += count
                    output.write(data, 0, count)

                    // Calculate and update progress
                    if (fileLength > 0) {
                        // The product is taken in Long before toInt, so large files cannot
                        // overflow Int. For example, 2,048 of 8,192 bytes gives 25.
                        val progress = (total * 100 / fileLength).toInt()
                        _downloadStates.update { it + (document.id to DownloadState.Downloading(progress)) }

                        // Update the notification, but only every 5% or when it's 100%
                        if (progress - lastNotifiedProgress >= 5 || progress == 100) {
                            showDownloadNotification(context, document.id, document.title, progress)
                            lastNotifiedProgress = progress
                        }
                    }
                }

                // Cleanup
                output.close()
                input.close()

                // Copy to public directory.
                // This will attempt to save the file and return the public path on success.
                val publicPath = copyFileToPublicDownloads(context, file, document)

                // The state always reflects the internal path for consistency in the ViewModel.
                _downloadStates.update { it + (document.id to DownloadState.Success(file.absolutePath)) }

                // Show completion notification with the best possible path:
                // the public path if it exists, otherwise the internal path.
                val notificationPath = publicPath ?: file.absolutePath

                showDownloadCompleteNotification(context, document.id, document.title, notificationPath)
                _downloadCompleted.emit(Unit) // Notify observers that a download has finished.

                // Register the successful download with the backend.
                // A failure here is only logged and doesn't change the UI.
                try {
                    downloadsRepository.addDownload(document.id)
                    Log.d("NotesViewModel", "Successfully notified server of download for document ${document.id}")
                } catch (e: Exception) {
                    Log.e("NotesViewModel", "Failed to notify server of download for document ${document.id}", e)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Change state to Error and cancel notification
                _downloadStates.update { it + (document.id to DownloadState.Error(e.message ?: "An unknown error occurred")) }
                cancelDownloadNotification(context, document.id)
            }
        }
    }

    fun downloadBookWithProgress(context: Context, book: BookDetails) {
        if (_downloadStates.value[book.id] is DownloadState.Downloading) return

        val previous = _downloadStates.value[book.id]
        _downloadStates.update { it + (book.id to DownloadState.Downloading(0)) }
        viewModelScope.launch(Dispatchers.IO) {
            if (!withinDailyDownloadLimit(book.id, "book")) {
                _downloadStates.update { if (previous == null) it - book.id else it + (book.id to previous) }
                return@launch
            }
            Log.d("NotesViewModel", "Starting DUAL-SAVE download for BOOK: ${book.id} - ${book.title}")

            var internalFile: File? = null

            try {
                // Books show no notifications. Progress is reported only through downloadStates.
                _downloadStates.update { it + (book.id to DownloadState.Downloading(0)) }

                // 1. Download Logic (Network)
                val url = URL(book.downloadUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()
                if (connection.responseCode !in 200..299) throw Exception("Server HTTP ${connection.responseCode}")

                val fileLength = connection.contentLength
                val input = connection.inputStream

                // 2. Save to App's Private Storage
                val storageDir = File(context.filesDir, "offline_files")
                if (!storageDir.exists()) storageDir.mkdirs()

                val safeFileName = book.title.replace(Regex("[^a-zA-Z0-9.-]"), "_")
                // A book with no file type is saved as pdf.
                val fileType = book.fileType ?: "pdf"
                val file = File(storageDir, "${book.id}_${safeFileName}.$fileType")
                internalFile = file
                Log.d("NotesViewModel", "Saving book to private path: ${file.absolutePath}")

                val output = FileOutputStream(file)
                val data = ByteArray(4096)
                var total: Long = 0
                var count: Int
                while (input.read(data).also { count = it } != -1) {
                    total += count
                    output.write(data, 0, count)
                    if (fileLength > 0) {
                        _downloadStates.update { it + (book.id to DownloadState.Downloading((total * 100 / fileLength).toInt())) }
                    }
                }
                output.close()
                input.close()
                Log.d("NotesViewModel", "Book internal save completed.")

                // 3. Save to Public Downloads Folder
                if (internalFile == null) {
                    Log.e("NotesViewModel", "Internal file was null, cannot copy to public storage.")
                } else {
                    // Convert BookDetails -> Document
                    val docForSaving = book.toDocumentForPublicSave()
                    copyFileToPublicDownloads(context, internalFile, docForSaving)
                    Log.d("NotesViewModel", "Book public save triggered.")
                }

                // 4. Register the download with the backend
                downloadsRepository.addBookDownload(book.id)
                Log.d("NotesViewModel", "Successfully registered download with server for book ID: ${book.id}")

                // 5. Update UI If All Successful
                _downloadStates.update { it + (book.id to DownloadState.Success(file.absolutePath)) }
                _downloadCompleted.emit(Unit)

            } catch (e: Exception) {
                e.printStackTrace()
                // If any step failed, delete the internal file to maintain consistency.
                if (internalFile != null) {
                    internalFile.delete()
                }
                _downloadStates.update { it + (book.id to DownloadState.Error(e.message ?: "Unknown error")) }
            }
        }
    }
    /**
     * Removing the entry clears the Downloading guard, so the same id can be downloaded again.
     */
    fun resetDownloadState(documentId: Int) {
        _downloadStates.update { currentStates ->
            val newStates = currentStates.toMutableMap()
            newStates.remove(documentId)
            newStates.toMap()
        }
    }
    private fun createDownloadNotificationChannel(context: Context) {
        val name = "Downloads"
        val descriptionText = "Shows download progress for documents"
        // LOW importance shows progress without sound. Creating a channel whose id already exists
        // does not create a second one, so this runs before every update.
        val importance = NotificationManager.IMPORTANCE_LOW // Use LOW importance for progress bars
        val channel = NotificationChannel(DOWNLOAD_CHANNEL_ID, name, importance).apply {
            description = descriptionText
            setShowBadge(false)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun showDownloadNotification(context: Context, documentId: Int, title: String, progress: Int, isIndeterminate: Boolean = false) {
        createDownloadNotificationChannel(context) // Ensure channel is created
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = NotificationCompat.Builder(context, DOWNLOAD_CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(android.R.drawable.stat_sys_download) // Standard download icon
            .setOngoing(true) // The user cannot dismiss the notification
            .setOnlyAlertOnce(true) // Alert only the first time

        if (isIndeterminate) {
            // This is for the initial "Starting download..." state before progress is known.
            builder.setProgress(0, 0, true) // Use indeterminate progress
            builder.setContentText(context.getString(R.string.msg_starting_download))
        } else {
            // This is for all subsequent updates when we know the progress.
            builder.setProgress(100, progress, false) // Use determinate progress
            // The resource text contains a literal "$progress" token, which is replaced here with
            // the number.
            builder.setContentText(context.getString(R.string.label_progress_complete).replace("\$progress", progress.toString()))
        }

        // The document id is used as the notification id. Each progress update replaces the
        // previous one, and the completion notification replaces the progress notification.
        notificationManager.notify(documentId, builder.build())
    }

    private fun showDownloadCompleteNotification(context: Context, documentId: Int, title: String, filePath: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create a URI from a public content path or an internal file path
        val fileUri = if (filePath.startsWith("content://")) {
            // This is a public content Uri, parse it directly.
            Uri.parse(filePath)
        } else {
            // This is an internal file path, use FileProvider.
            val file = File(filePath)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        }

        // Intent to open the PDF when the notification is tapped
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(fileUri, "application/pdf")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK  // we’re starting from a non-activity context
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Using the id as the request code keeps the PendingIntents of different downloads
        // separate. FLAG_IMMUTABLE is required on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context, documentId, intent, // Use documentId to make PendingIntent unique
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, DOWNLOAD_CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(android.R.drawable.stat_sys_download_done) // Download complete icon
            .setContentIntent(pendingIntent)
            .setOngoing(false) // Allow user to dismiss
            .setAutoCancel(true) // Dismiss on tap
            .setContentText(context.getString(R.string.msg_download_complete_tap))

        notificationManager.notify(documentId, builder.build())
    }

    private fun cancelDownloadNotification(context: Context, documentId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(documentId)
    }

    // Copies the source file to the public downloads on the IO dispatcher; returns the public path or null.
    private suspend fun copyFileToPublicDownloads(context: Context, sourceFile: File, document: Document): String? =
        withContext(Dispatchers.IO) {
            copyFileToPublicDownloadsInner(document, context, sourceFile)
        }

    /**
     * Saves a copy in Downloads/CBE: through MediaStore from Android 10 (the path is then the
     * content Uri), else in the public directory. Reports the saved path to the screen.
     */
    private fun copyFileToPublicDownloadsInner(document: Document, context: Context, sourceFile: File): String? {
        val fileName = "${document.title.replace(Regex("[^a-zA-Z0-9.-]"), "_")}.${document.fileType}"
        return try {
            val savedPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                    put(MediaStore.Downloads.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(document.fileType) ?: "application/pdf")
                    put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/CBE")
                    put(MediaStore.Downloads.IS_PENDING, 1)
                }
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
                resolver.openOutputStream(uri)?.use { output -> sourceFile.inputStream().use { it.copyTo(output) } }
                values.clear()
                values.put(MediaStore.Downloads.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                uri.toString()
            } else {
                val publicDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CBE")
                publicDir.mkdirs()
                sourceFile.copyTo(File(publicDir, fileName), overwrite = true).absolutePath
            }
            _uiEvents.value = NotesUiEvent.FileSaved(savedPath)
            savedPath
        } catch (e: SecurityException) {
            Log.e("NotesViewModel", "No permission to save ${document.id} to Downloads", e)
            _uiEvents.value = NotesUiEvent.ShowStoragePermissionSetting
            null
        } catch (e: Exception) {
            Log.e("NotesViewModel", "Failed to save ${document.id} to Downloads", e)
            null
        }
    }

    /**
     * Books have no department, level or file size, so those fields get fixed placeholders.
     * uploadedAt is the local time of the save.
     */
    private fun BookDetails.toDocumentForPublicSave(): Document {
        return Document(
            id = this.id,
            title = this.title,
            description = this.description,
            department = "N/A",
            course = this.categoryName,
            yearOfStudy = this.publicationYear?.toString() ?: "N/A",
            levelOfStudy = "N/A",
            documentType = "Book",
            pageCount = this.pageCount ?: 0,
            fileType = this.fileType ?: "pdf",
            fileSize = "N/A",
            downloadCount = 0,
            viewCount = 0,
            uploadedAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                Date()
            ),
            downloadUrl = this.downloadUrl,
            isSaved = false
        )
    }

    /**
     * Selecting the tab always clears the type filter. With a null course the state changes, but
     * no fetch starts.
     */
    fun onYourCourseTabSelected(courseId: Int?) {
        if (_uiState.value.isYourCourseTabSelected && _uiState.value.selectedCourse == courseId) {
            return // Do nothing if it's already selected
        }
        _uiState.update {
            it.copy(
                isYourCourseTabSelected = true,
                selectedCourse = courseId,
                // Clear the document type filter
                selectedDocumentType = null
            )
        }

        // If a course is set, fetch the notes.
        if (courseId != null) {
            applyFilters() // This will trigger the data fetch
        }
    }



    companion object {
        private const val DOWNLOAD_CHANNEL_ID = "download_channel"
    }
}
