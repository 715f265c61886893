/*
 * Shows the AI tutor's saved threads from AiHistoryViewModel's uiState and hands user actions back
 * to it. The screen collects that state, asks for a fresh read on entry unless a load is already
 * running, and picks one of four bodies: a spinner, an error with retry, an empty-state text, or
 * the thread list. Each row opens its thread through onOpenThread or deletes it through the view
 * model. The top bar's clear button appears only while threads exist and calls clearAll.
 */
package com.belrolio.cbeapp.ui.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.TutorHistoryThread
import com.belrolio.cbeapp.ui.notes.CenteredLoading
import com.belrolio.cbeapp.ui.notes.CenteredText
import com.belrolio.cbeapp.ui.notes.ErrorWithRetry

/** The AI tutor's past threads: open one, delete one, or clear them all. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiHistoryScreen(
    viewModel: AiHistoryViewModel,
    onNavigateUp: () -> Unit,
    onOpenThread: (TutorHistoryThread) -> Unit,
) {
    // Collected with the lifecycle, so updates pause while the screen is below the started state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The view model outlives the screen, so a return here reads the threads again; its first
    // load is already under way.
    LaunchedEffect(Unit) { if (!viewModel.uiState.value.isLoading) viewModel.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.label_history)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.desc_back)) }
                },
                actions = {
                    if (state.threads.isNotEmpty()) TextButton(onClick = viewModel::clearAll) { Text(stringResource(R.string.btn_clear)) }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // The spinner and the error replace only an empty list, so a refresh over existing
            // threads keeps them on screen. When loading and an error are both set, loading is
            // checked first and wins.
            when {
                state.threads.isEmpty() && state.isLoading -> CenteredLoading()
                state.threads.isEmpty() && state.error != null -> ErrorWithRetry(state.error!!, viewModel::refresh)
                state.threads.isEmpty() -> CenteredText(stringResource(R.string.chat_no_messages_yet))
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // The key joins type and id, so a thread of type "X" with id 7 becomes "X:7",
                    // and two types that share an id stay distinct rows. In the supporting line, 1
                    // turn reads "1 question" and 3 turns read "3 questions". A null lastAskedAt
                    // drops out through listOfNotNull, so no trailing dot is left.
                    items(state.threads, key = { "${it.itemType}:${it.itemId}" }) { thread ->
                        ListItem(
                            headlineContent = { Text(thread.title) },
                            overlineContent = thread.kind?.let { { Text(it) } },
                            supportingContent = {
                                Text(listOfNotNull("${thread.turns} question${if (thread.turns == 1) "" else "s"}", thread.lastAskedAt).joinToString(" · "))
                            },
                            trailingContent = {
                                IconButton(onClick = { viewModel.deleteThread(thread) }) {
                                    // The delete action passes the whole thread, so the view model
                                    // gets both its type and its id.
                                    Icon(Icons.Default.Delete, stringResource(R.string.chat_delete))
                                }
                            },
                            modifier = Modifier.clickable { onOpenThread(thread) },
                        )
                    }
                }
            }
        }
    }
}
