package com.belrolio.cbeapp.ui.notes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.ui.components.LoadingMessage

/** The user's saved documents and books, one kind at a time; a tap opens the item's details. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavedDocumentsScreen(
    onNavigateUp: () -> Unit,
    onDocumentClick: (Int) -> Unit,
    onBookClick: (Int) -> Unit,
    viewModel: SavedDocumentsViewModel = viewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var showBooks by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = SavedDocumentsScreenSingletons.topBarTitle,
                navigationIcon = { IconButton(onClick = onNavigateUp, content = SavedDocumentsScreenSingletons.backIcon) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                SegmentedButton(
                    selected = !showBooks,
                    onClick = { showBooks = false },
                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                    icon = SavedItemsContentSingletons.documentsTabIcon,
                ) { Text(stringResource(R.string.label_documents_count, state.documents.size)) }
                SegmentedButton(
                    selected = showBooks,
                    onClick = { showBooks = true },
                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                    icon = SavedItemsContentSingletons.booksTabIcon,
                ) { Text(stringResource(R.string.label_books_count, state.books.size)) }
            }
            when {
                state.isLoading -> LoadingMessage(stringResource(R.string.msg_loading_saved_documents))
                state.error != null -> Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.error!!, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                    Button(onClick = viewModel::fetchSavedItems, content = SavedItemsContentSingletons.retryButtonContent)
                }
                showBooks && state.books.isEmpty() -> CenteredText(stringResource(R.string.msg_no_saved_books))
                !showBooks && state.documents.isEmpty() -> CenteredText(stringResource(R.string.msg_no_saved_documents))
                showBooks -> LazyColumn(Modifier.fillMaxSize()) {
                    items(state.books, key = { it.id }) { book ->
                        ListItem(
                            headlineContent = { Text(book.title) },
                            supportingContent = book.author?.let { { Text(it) } },
                            modifier = Modifier.clickable { onBookClick(book.id) },
                        )
                    }
                }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    items(state.documents, key = { it.id }) { document ->
                        ListItem(
                            headlineContent = { Text(document.title) },
                            supportingContent = { Text(listOf(document.course, document.documentType).joinToString(" · ")) },
                            modifier = Modifier.clickable { onDocumentClick(document.id) },
                        )
                    }
                }
            }
        }
    }
}
