/*
 * Shows one stored tutor thread from AiThreadViewModel, read only, with a delete action in the top
 * bar. It collects the view model's state and reloads on entry unless a load is already running.
 * It then picks a body: a spinner, an error with retry, an empty-state text, or the turns laid out
 * by tutorRows. The delete button hands onDeleted to deleteAll as its callback.
 */
package com.belrolio.cbeapp.ui.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.ui.notes.CenteredLoading
import com.belrolio.cbeapp.ui.notes.CenteredText
import com.belrolio.cbeapp.ui.notes.ErrorWithRetry

/** One past tutor thread, read only; deleting it leaves through [onDeleted]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiThreadScreen(viewModel: AiThreadViewModel, onNavigateUp: () -> Unit, onDeleted: () -> Unit) {
    // Collected with the lifecycle, so the title and the messages update only while the screen is
    // at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // As in the history: a return to a thread whose view model lives on reads it again.
    LaunchedEffect(Unit) { if (!viewModel.uiState.value.isLoading) viewModel.load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.desc_back)) }
                },
                actions = {
                    IconButton(onClick = { viewModel.deleteAll(onDeleted) }) { Icon(Icons.Default.Delete, stringResource(R.string.chat_delete)) }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // As in the history screen, the spinner and the error replace only an empty list, and
            // loading is checked before the error. The filled list uses tutorRows, the same day,
            // question and answer rows as the live tutor sheet.
            when {
                state.messages.isEmpty() && state.isLoading -> CenteredLoading()
                state.messages.isEmpty() && state.error != null -> ErrorWithRetry(state.error!!, viewModel::load)
                // Reached when nothing is loading, no error is set and the thread has no messages.
                state.messages.isEmpty() -> CenteredText(stringResource(R.string.chat_no_messages_yet))
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) { tutorRows(state.messages) }
            }
        }
    }
}
