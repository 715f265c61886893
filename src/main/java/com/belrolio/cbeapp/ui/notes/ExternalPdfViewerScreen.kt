/*
 * Shows a PDF from a content URI in a Compose screen, with its display name and a "page x of y"
 * label in the top bar. The URI's bytes are first copied into a cache file, and that file's name
 * also keys a saved page position in SharedPreferences. The saved page becomes the viewer's start
 * page, page changes flow back through callbacks into state, and each later change is written
 * back. A load error from rememberPdfDocument is drawn over the viewer as text, while a null cache
 * file shows a loading indicator instead.
 */
package com.belrolio.cbeapp.ui.notes

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.pdf.PdfDocument
import com.belrolio.cbeapp.R
import java.io.File
import java.io.FileOutputStream

/**
 * A standalone PDF viewer for a PDF given by URI.
 *
 * Uses Jetpack Pdf-Viewer's PdfDocument + AppPdfViewer helpers so we can
 * show a title and total page count in the TopAppBar.
 *
 * The URI's content is copied into a cache file before it is displayed.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ExternalPdfViewerScreen(
    pdfUri: Uri,
    onNavigateUp: () -> Unit
) {
    val context = LocalContext.current

    // Computed once with no key, so the copy runs on the first composition and is null if it
    // fails.
    val cachedFile = remember {
        copyUriToCache(context, pdfUri)
    }

    // Keyed on pdfUri; if the query itself returns no cursor the value is null, and the title
    // falls back to "PDF Document".
    val displayName: String? = remember(pdfUri) {
        try {
            context.contentResolver
                .query(pdfUri, null, null, null, null)
                ?.use { cursor ->
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // An empty cursor or a missing DISPLAY_NAME column (index -1) falls back to
                    // the URI's last path segment, then to a fixed string.
                    if (cursor.moveToFirst() && idx != -1) cursor.getString(idx)
                    else pdfUri.lastPathSegment ?: "PDF Document"
                }
        } catch (_: Exception) {
            pdfUri.lastPathSegment ?: "PDF Document"
        }
    }

    // Persist & restore the last-viewed page per file
    val sharedPrefs = remember {
        // A single private preferences file holds the saved page for every document.
        context.getSharedPreferences("pdf_progress", Context.MODE_PRIVATE)
    }
    // A copy named "doc.pdf" gives the key "page_doc.pdf", so any URIs that map to the same cache
    // name share one saved page.
    val prefKey = "page_" + (cachedFile?.name ?: "external")

    // Remember last page even if total page count hasn't loaded yet.
    var currentPage by remember {
        // Zero-based page index, read from preferences only once and defaulting to 0.
        mutableIntStateOf(sharedPrefs.getInt(prefKey, 0))
    }
    var totalPageCount by remember { mutableIntStateOf(0) }
    var pdfLoaded by remember { mutableStateOf(false) }

    // Capture any load error from rememberPdfDocument so we can show it instead of crashing.
    var loadError by remember { mutableStateOf<String?>(null) }

    // Errors are stored in loadError for display rather than thrown.
    val pdfDocument = rememberPdfDocument(
        file = cachedFile,
        onError = { loadError = it }
    )

    // The first run, with the restored value, happens before the page count arrives and is skipped
    // by the pdfLoaded check; later page changes are saved.
    LaunchedEffect(currentPage) {
        if (pdfLoaded && cachedFile != null) {
            sharedPrefs.edit { putInt(prefKey, currentPage) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(displayName ?: "PDF Document", maxLines = 1)
                        // The label is hidden until a positive page count arrives; the index is
                        // shown one-based, so index 2 of 10 reads "3 of 10".
                        if (totalPageCount > 0) {
                            Text(
                                stringResource(
                                    R.string.label_page_x_of_y,
                                    currentPage + 1,
                                    totalPageCount
                                ),
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            cachedFile?.let {
                // startPage receives the restored index, onPageCount marks the document loaded,
                // and onPageChanged drives both the label and the saved page.
                AppPdfViewer(
                    document = pdfDocument,
                    modifier = Modifier.fillMaxSize(),
                    startPage = currentPage,
                    onPageCount = { totalPageCount = it; pdfLoaded = true },
                    onPageChanged = { currentPage = it }
                )

                // Show the load error, if any, instead of letting the app crash.
                loadError?.let { error ->
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = error,
                            modifier = Modifier.padding(24.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            } ?: Box(
                // Loading indicator
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoadingIndicator()
            }
        }
    }
}

private fun copyUriToCache(context: Context, uri: Uri): File? {
    return try {
        // A URI with no path segments gets a timestamped name such as "temp_pdf_1234".
        val fileName = uri.lastPathSegment ?: "temp_pdf_${System.currentTimeMillis()}"
        // Keep only the last name part so the copy stays inside the cache directory.
        val file = File(context.cacheDir, File(fileName).name)
        // A provider that yields no stream produces null instead of an empty file.
        val stream = context.contentResolver.openInputStream(uri) ?: return null
        // Both streams are closed by use, and any existing cache file with the same name is
        // overwritten.
        stream.use { input ->
            FileOutputStream(file).use { output -> input.copyTo(output) }
        }
        file
    } catch (e: Exception) {
        // Any failure while opening or copying is logged and reported to the caller as null.
        e.printStackTrace()
        null
    }
}
