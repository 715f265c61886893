/*
 * Shows one book's details from BookDetailViewModel and its download state from the shared
 * NotesViewModel. The screen fetches the details whenever bookId changes. Until a book arrives, it
 * shows an error with retry or a loading message. Then it lays out the cover, title, save and
 * share buttons, the download block, the description, an information table and related books.
 * BookDownload switches between the download button, the progress and the open button by the state
 * stored under the book's id. BookInformation lists only the fields that hold a value.
 */
package com.belrolio.cbeapp.ui.books

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.BookDetails
import com.belrolio.cbeapp.data.model.DownloadState
import com.belrolio.cbeapp.ui.components.ErrorWithRetry
import com.belrolio.cbeapp.ui.components.LoadingMessage
import com.belrolio.cbeapp.ui.notes.NotesViewModel
import com.belrolio.cbeapp.ui.screens.shareToApp

/**
 * BookDetailsRoute: a book's cover, details and description, save and unsave, share (the share
 * count beside it), download through [notesViewModel] with its progress, then open the file with
 * [onOpenFile]; related books open with [onBookClick].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookDetailsScreen(
    bookId: Int,
    notesViewModel: NotesViewModel,
    onNavigateUp: () -> Unit,
    onBookClick: (Int) -> Unit,
    onOpenFile: (String) -> Unit,
    viewModel: BookDetailViewModel = viewModel(key = "book:$bookId"),
) {
    // Keyed on bookId, so moving to a related book with a new id fetches again; the default view
    // model is keyed per book as well.
    LaunchedEffect(bookId) { viewModel.fetchBookDetails(bookId) }
    // collectAsState follows the flow without regard to lifecycle, unlike the AI screens.
    val state by viewModel.uiState.collectAsState()
    // Download states form a map shared through NotesViewModel; this screen reads only the entry
    // under book.id.
    val downloadStates by notesViewModel.downloadStates.collectAsState()
    val context = LocalContext.current
    val book = state.book
    val error = state.errorMessage

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(book?.title.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                },
            )
        },
    ) { padding ->
        when {
            // The error shows only while no book is loaded, so a failed refresh over a shown book
            // keeps the details on screen.
            book == null && error != null -> ErrorWithRetry(error, { viewModel.fetchBookDetails(bookId) }, Modifier.padding(padding))
            // With no book and no error, the loading message shows; this is also what appears
            // before the first fetch finishes.
            book == null -> LoadingMessage(stringResource(R.string.msg_loading_book_details), Modifier.padding(padding))
            else -> Column(
                modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    BookCover(book.coverImageUrl, Modifier.size(width = 110.dp, height = 160.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(book.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.label_by_author, book.author), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(book.categoryName, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The label and the icon both follow book.isSaved, so after toggleSaveBook
                    // they change only when the state's book changes.
                    val saveLabel = stringResource(if (book.isSaved) R.string.btn_saved else R.string.btn_save)
                    OutlinedButton(onClick = viewModel::toggleSaveBook) {
                        Icon(if (book.isSaved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder, contentDescription = null)
                        Text(saveLabel, Modifier.padding(start = 8.dp))
                    }
                    // incrementShareCount is passed as shareToApp's trailing lambda rather than
                    // run on the click itself.
                    OutlinedButton(onClick = {
                        shareToApp(context, context.getString(R.string.share_book_message, book.title, book.id)) {
                            viewModel.incrementShareCount()
                        }
                    }) {
                        Icon(Icons.Filled.Share, contentDescription = null)
                        // The count comes from state.shareCount; with a count of 3, the button
                        // reads the share label, a middle dot, then 3.
                        Text("${stringResource(R.string.btn_share)} · ${state.shareCount}", Modifier.padding(start = 8.dp))
                    }
                }
                // A null entry, meaning no download has been recorded for this book, falls through
                // to the plain download button.
                BookDownload(downloadStates[book.id], { notesViewModel.downloadBookWithProgress(context, book) }, onOpenFile)
                Text(stringResource(R.string.title_about_this_book), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(book.description)
                BookInformation(book)
                // The related-books section, heading included, is left out when the list is empty.
                if (state.relatedBooks.isNotEmpty()) {
                    Text(stringResource(R.string.title_you_might_also_like), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The items are keyed by book id, and tapping one opens that book through
                        // onBookClick.
                        items(state.relatedBooks, key = { it.id }) { related ->
                            Column(Modifier.width(96.dp).clickable { onBookClick(related.id) }) {
                                BookCover(related.coverImageUrl, Modifier.size(width = 96.dp, height = 136.dp))
                                Text(related.title, style = MaterialTheme.typography.labelMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The download button; while downloading, the progress; once done, the button that opens the file. */
@Composable
private fun BookDownload(state: DownloadState?, onDownload: () -> Unit, onOpenFile: (String) -> Unit) {
    // Only Downloading and Success get their own layout. Any other state, including null and
    // Error, shows the download button, and Error also shows its message above the button.
    when (state) {
        is DownloadState.Downloading -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.desc_downloading_progress, "${state.progress}%"))
            // progress is shown as a percent, so dividing by 100f maps it to the 0 to 1 range the
            // indicator takes; 45 fills 0.45 of the bar.
            LinearProgressIndicator(progress = { state.progress / 100f }, modifier = Modifier.fillMaxWidth())
        }
        is DownloadState.Success -> FilledTonalButton(onClick = { onOpenFile(state.filePath) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.btn_open_book))
        }
        else -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (state is DownloadState.Error) {
                Text("${stringResource(R.string.title_download_failed)}: ${state.message}", color = MaterialTheme.colorScheme.error)
            }
            Button(onClick = onDownload, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Filled.Download, contentDescription = null)
                Text(stringResource(R.string.btn_download), Modifier.padding(start = 8.dp))
            }
        }
    }
}

@Composable
private fun BookInformation(book: BookDetails) {
    Text(stringResource(R.string.title_book_information), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    // Each pair is a label resource and a value; the Int fields become text first so every value
    // shares the String? type.
    listOf(
        R.string.label_publisher to book.publisher,
        R.string.label_year to book.publicationYear?.toString(),
        R.string.label_isbn to book.isbn,
        R.string.label_pages to book.pageCount?.toString(),
        R.string.label_language to book.language,
        R.string.label_category to book.categoryName,
    ).forEach { (label, value) ->
        if (!value.isNullOrBlank()) {
            // Null or blank values are skipped, so a book with no ISBN shows no ISBN row. In each
            // row the label takes one third of the width and the value two thirds.
            Row(Modifier.fillMaxWidth()) {
                Text(stringResource(label), Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(value, Modifier.weight(2f))
            }
        }
    }
}
