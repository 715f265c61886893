package com.belrolio.cbeapp.ui.notes

import android.app.Application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.repository.DownloadsRepository
import com.belrolio.cbeapp.ui.chat.EmptyState
import java.io.File

/** The offline library: downloaded files grouped by day; a tap opens one, the bin deletes one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadsScreen(
    onNavigateUp: () -> Unit,
    onOpenFile: (String) -> Unit,
    viewModel: OfflineViewModel = viewModel(
        factory = OfflineViewModelFactory(
            LocalContext.current.applicationContext as Application,
            DownloadsRepository(RetrofitClient.apiService),
        ),
    ),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var toDelete by remember { mutableStateOf<File?>(null) }
    // The view model outlives the screen, so a return here syncs the files again; its first
    // sync is already under way.
    LaunchedEffect(Unit) { if (!viewModel.uiState.value.isLoading) viewModel.fetchDownloadedFiles() }
    // The files come newest first, so the sections come in order and each keeps its files together.
    val rows = remember(state.files) {
        state.files.groupBy { DownloadsSection.of(it.lastModified()) }.flatMap { (section, files) ->
            listOf(DownloadsRow.Header("section:${section.name}", section.titleRes)) +
                files.map { DownloadsRow.Item("file:${it.path}", it) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_my_downloads)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.desc_back)) }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                state.files.isEmpty() && state.isLoading -> CenteredLoading()
                state.error != null -> ErrorWithRetry(state.error!!, viewModel::fetchDownloadedFiles)
                state.files.isEmpty() -> EmptyState(R.string.title_downloads_empty, R.string.msg_downloads_empty)
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    items(rows, key = { it.key }) { row ->
                        when (row) {
                            is DownloadsRow.Header -> Text(
                                stringResource(row.titleRes),
                                style = MaterialTheme.typography.titleSmall,
                                color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
                            )
                            is DownloadsRow.Item -> ListItem(
                                // The name after the first '_', as the viewer's title shows it.
                                headlineContent = { Text(row.file.name.substringAfter('_'), maxLines = 2) },
                                leadingContent = { Icon(Icons.Default.PictureAsPdf, contentDescription = null) },
                                trailingContent = {
                                    IconButton(onClick = { toDelete = row.file }) {
                                        Icon(Icons.Default.Delete, stringResource(R.string.btn_delete))
                                    }
                                },
                                modifier = Modifier.clickable { onOpenFile(row.file.path) },
                            )
                        }
                    }
                }
            }
        }
    }

    toDelete?.let { file ->
        AlertDialog(
            onDismissRequest = { toDelete = null },
            title = { Text(stringResource(R.string.title_delete_file)) },
            text = { Text(file.name.substringAfter('_')) },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteDownload(file); toDelete = null }) { Text(stringResource(R.string.btn_delete)) }
            },
            dismissButton = { TextButton(onClick = { toDelete = null }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
}
