/*
 * Displays a local PDF full-screen under a top bar showing the file name and page position, and
 * remembers the last-read page for each file name in shared preferences. The stored page seeds
 * currentPage, which goes to AppPdfViewer as startPage. The viewer reports the page count and page
 * changes back through callbacks. A load failure reported by rememberPdfDocument is shown as a
 * message over the viewer.
 */
package com.belrolio.cbeapp.ui.notes

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import com.belrolio.cbeapp.R
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocalPdfViewerScreen(
    filePath: String,
    onNavigateUp: () -> Unit
) {
    val file = File(filePath)

    // Reading position is persisted per file name.
    val context = LocalContext.current
    val sharedPrefs = remember {
        context.getSharedPreferences("pdf_progress", Context.MODE_PRIVATE)
    }
    var currentPage by remember {
        // Page indices are zero-based, and a file with no saved entry starts at 0. The key uses
        // only the file name, so "12_notes.pdf" is stored under "page_12_notes.pdf".
        mutableIntStateOf(sharedPrefs.getInt("page_${file.name}", 0))
    }
    var totalPages by remember { mutableIntStateOf(0) }
    var pdfLoaded by remember { mutableStateOf(false) }

    // Error message shown instead of a blank page when the document fails to load.
    var loadError by remember { mutableStateOf<String?>(null) }

    // The failure callback only stores the message; the overlay inside the Box reads it.
    val document = rememberPdfDocument(file) { message -> loadError = message }

    // Save page whenever it changes
    LaunchedEffect(currentPage) {
        // The effect is keyed only on currentPage, so pdfLoaded turning true does not save by
        // itself. The first write happens on the first page change after the page count arrives,
        // which keeps the restored value from being written back before loading.
        if (pdfLoaded) {
            sharedPrefs.edit().putInt("page_${file.name}", currentPage).apply()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Drops everything up to the first underscore, so "12_notes.pdf" shows as
                        // "notes.pdf". A name without '_' is shown whole.
                        Text(file.name.substringAfter('_'), maxLines = 1)
                        // The subtitle stays hidden until a page count arrives. The +1 turns the
                        // zero-based index into a page number, so index 4 of 10 reads as page 5 of
                        // 10.
                        if (totalPages > 0) {
                            Text(
                                text = stringResource(R.string.label_page_x_of_y, currentPage + 1, totalPages),
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            AppPdfViewer(
                document = document,
                modifier = Modifier.fillMaxSize(),
                startPage = currentPage,
                onPageCount = { pages ->
                    totalPages = pages
                    pdfLoaded = true  // mark as loaded once the page count is known
                },
                onPageChanged = { page -> currentPage = page }
            )

            // If the document failed to open, show the error instead of a blank page.
            loadError?.let { error ->
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The overlay is drawn after the viewer in the same Box, so the message sits
                    // on top of it.
                    Text(
                        text = error,
                        modifier = Modifier.padding(24.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
