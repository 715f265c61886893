package com.belrolio.cbeapp.ui.notes

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.DownloadState
import com.belrolio.cbeapp.ui.screens.shareToApp

/**
 * A document's details: its data (the view is counted on opening), save, share, download, Ask AI,
 * the document information, related documents of its course and the DMCA link.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailsScreen(
    documentId: Int,
    notesViewModel: NotesViewModel,
    onNavigateUp: () -> Unit,
    onDocumentClick: (Int) -> Unit,
    onOpenFile: (String) -> Unit,
    onAskAi: (Document) -> Unit = {},
    viewModel: DetailsViewModel = viewModel(),
) {
    LaunchedEffect(documentId) { viewModel.loadScreenData(documentId) }
    val state by viewModel.uiState.collectAsState()
    val downloadStates by notesViewModel.downloadStates.collectAsState()
    val context = LocalContext.current
    // The view model serves every details entry, so another document's data is not shown here.
    val document = state.document?.takeIf { it.id == documentId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_document_details)) },
                navigationIcon = { IconButton(onClick = onNavigateUp, content = DetailsScreenSingletons.backIcon) },
                actions = {
                    if (document != null) {
                        IconButton(onClick = viewModel::toggleSaveDocument) {
                            Icon(
                                if (document.isSaved) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                                contentDescription = stringResource(if (document.isSaved) R.string.btn_saved else R.string.btn_save),
                            )
                        }
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                document == null && state.documentError != null && !state.isLoadingDocument ->
                    ErrorWithRetry(state.documentError!!) { viewModel.loadScreenData(documentId) }
                document == null -> CenteredLoading()
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item {
                        Text(document.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                        document.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                    }
                    item {
                        DownloadButton(
                            state = downloadStates[document.id],
                            onDownload = { notesViewModel.downloadDocumentWithProgress(context, document) },
                            onRetry = {
                                notesViewModel.resetDownloadState(document.id)
                                notesViewModel.downloadDocumentWithProgress(context, document)
                            },
                            onOpen = onOpenFile,
                        )
                    }
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            OutlinedButton(onClick = { onAskAi(document) }, content = DetailsScreenSingletons.askAiButtonContent)
                            OutlinedButton(
                                onClick = {
                                    val text = context.getString(R.string.msg_share_notes_link, document.title, document.id)
                                    shareToApp(context, text) { viewModel.incrementShareCount() }
                                },
                                content = DetailsScreenSingletons.shareButtonContent,
                            )
                            Text("${state.shareCount} shares", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    item(content = DetailsScreenSingletons.documentInformationHeader)
                    items(documentInformation(document)) { (label, value) ->
                        Row(Modifier.fillMaxWidth()) {
                            Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text(value, fontWeight = FontWeight.Medium)
                        }
                    }
                    if (state.relatedDocuments.isNotEmpty()) {
                        item {
                            Text(
                                stringResource(R.string.title_related_in_course),
                                Modifier.padding(top = 16.dp),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        items(state.relatedDocuments, key = { it.id }) { DocumentRow(it) { onDocumentClick(it.id) } }
                    }
                    item(content = DetailsScreenSingletons.copyrightPolicyLink)
                }
            }
        }
    }
}

private fun documentInformation(document: Document) = listOfNotNull(
    "Course" to document.course,
    "Department" to document.department,
    "Year of study" to document.yearOfStudy,
    document.levelOfStudy?.let { "Level" to it },
    "Type" to document.documentType,
    "Pages" to document.pageCount.toString(),
    "File" to "${document.fileType.uppercase()}, ${document.fileSize}",
    "Views" to document.viewCount.toString(),
    "Downloads" to document.downloadCount.toString(),
    "Uploaded" to document.uploadedAt,
)

/** The download button in each state of the download; the wavy bar shows while it runs. */
@Composable
private fun DownloadButton(state: DownloadState?, onDownload: () -> Unit, onRetry: () -> Unit, onOpen: (String) -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (state) {
            is DownloadState.Success ->
                Button(onClick = { onOpen(state.filePath) }, Modifier.fillMaxWidth(), content = DetailsScreenSingletons.downloadCompleteButtonContent)
            is DownloadState.Error -> Button(
                onClick = onRetry,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                content = DetailsScreenSingletons.downloadFailedButtonContent,
            )
            else -> Button(
                onClick = onDownload,
                modifier = Modifier.fillMaxWidth(),
                enabled = state !is DownloadState.Downloading,
                content = DetailsScreenSingletons.downloadButtonContent,
            )
        }
        AnimatedVisibility(visible = state is DownloadState.Downloading, content = DetailsScreenSingletons.downloadProgressBar)
    }
}
