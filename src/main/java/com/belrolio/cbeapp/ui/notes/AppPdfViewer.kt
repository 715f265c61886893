package com.belrolio.cbeapp.ui.notes

import android.net.Uri
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.pdf.ExperimentalPdfApi
import androidx.pdf.PdfDocument
import androidx.pdf.SandboxedPdfLoader
import androidx.pdf.compose.PdfViewer
import androidx.pdf.compose.rememberPdfViewerState
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Composable
fun rememberPdfDocument(uri: Uri?, onError: (String) -> Unit = {}): PdfDocument? {
    val context = LocalContext.current.applicationContext
    var document by remember(uri) { mutableStateOf<PdfDocument?>(null) }
    var failure by remember(uri) { mutableStateOf<String?>(null) }
    LaunchedEffect(uri) {
        // A null uri leaves the document null and reports no error.
        val target = uri ?: return@LaunchedEffect
        document = try {
            SandboxedPdfLoader(context, Dispatchers.IO).openDocument(target)
        } catch (e: CancellationException) {
            // Cancellation from a changed uri or from leaving composition is rethrown so it is
            // never reported as a failure.
            throw e
        } catch (e: Throwable) {
            failure = e.message ?: "Could not open this PDF"
            null
        }
    }
    // The error callback is driven by the failure state rather than called from the loader.
    LaunchedEffect(failure) { failure?.let(onError) }
    DisposableEffect(document) {
        val opened = document
        // Closes the previous document when a new one replaces it or the caller leaves
        // composition; a failing close is ignored.
        onDispose { runCatching { opened?.close() } }
    }
    return document
}

@Composable
fun rememberPdfDocument(file: File?, onError: (String) -> Unit = {}): PdfDocument? {
    val uri = file?.let(Uri::fromFile)
    return rememberPdfDocument(uri, onError)
}

@Composable
fun rememberPdfCacheFile(url: String): File? {
    val context = LocalContext.current.applicationContext
    var file by remember(url) { mutableStateOf<File?>(null) }
    LaunchedEffect(url) {
        // toUInt drops the sign, so a hash of -1 gives a name like preview_ffffffff_<length>.pdf.
        file = withContext(Dispatchers.IO) {
            // Any network or file error here becomes a null file, with no error reported.
            runCatching {
                // Cache name is derived from the URL's hash and length.
                val cacheFile = File(
                    context.cacheDir,
                    "preview_${url.hashCode().toUInt().toString(16)}_${url.length}.pdf",
                )
                if (cacheFile.exists() && cacheFile.length() > 0L) return@runCatching cacheFile
                // The download goes to a .part file first so a half-written download never passes
                // the non-empty check above.
                val part = File(context.cacheDir, "${cacheFile.name}.part")
                val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15_000
                    readTimeout = 20_000
                }
                try {
                    if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
                    connection.inputStream.use { input ->
                        part.outputStream().use { output -> input.copyTo(output) }
                    }
                    cacheFile.delete()
                    part.renameTo(cacheFile)
                } finally {
                    connection.disconnect()
                    // After a successful rename the part file is gone, so this only removes
                    // leftovers from a failed copy.
                    if (part.exists()) part.delete()
                }
                // Yields null if the rename failed or left an empty file.
                cacheFile.takeIf { it.exists() && it.length() > 0L }
            }.getOrNull()
        }
    }
    return file
}

@OptIn(ExperimentalPdfApi::class)
@Composable
fun AppPdfViewer(
    document: PdfDocument?,
    modifier: Modifier = Modifier,
    startPage: Int = 0,
    onPageCount: (Int) -> Unit = {},
    onPageChanged: (Int) -> Unit = {},
) {
    val state = rememberPdfViewerState()
    // The viewer keeps its first-content listener from the first composition, where the document is still null.
    val loadedDocument by rememberUpdatedState(document)
    LaunchedEffect(document) {
        // Page 0 is skipped because the viewer already starts there. An out-of-range page or a
        // null document is ignored, so startPage 5 in a 5-page file does nothing.
        if (startPage in 1 until (document?.pageCount ?: 0)) {
            state.scrollToPage(startPage)
            // The viewer centres the page, which leaves the one before it first in view on a screen taller than a
            // page: once the page is laid out, its top is brought to the top, where it was first in view when saved.
            snapshotFlow { state.firstVisiblePageOffset }.first { state.getVisiblePageOffset(startPage) != null }
            state.zoomScroll { scrollBy(Offset(0f, state.getVisiblePageOffset(startPage)?.y ?: 0f)) }
        }
    }
    // Before the document loads the viewer reports page 0, which would overwrite startPage before the scroll above.
    LaunchedEffect(state.firstVisiblePage) { if (document != null) onPageChanged(state.firstVisiblePage) }
    PdfViewer(
        pdfDocument = document,
        state = state,
        modifier = modifier,
        verticalPageSpacing = 10.dp,
        contentPadding = PaddingValues(horizontal = 10.dp),
        onFirstContentLoad = { loadedDocument?.let { onPageCount(it.pageCount) } },
    )
}
