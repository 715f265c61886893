/*
 * Hosts the AI tutor for one item in a modal bottom sheet, backed by a DocumentChatViewModel kept
 * per item. The sheet shows the view model's title, a reset button, the stored turns and a
 * question field whose text survives recreation. Sending passes the text to sendMessage and then
 * clears the field. tutorRows turns the flat list of TutorChatLine into display rows, and
 * TutorRowItem draws each one; AiThreadScreen reuses tutorRows for its read-only view.
 */
package com.belrolio.cbeapp.ui.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.TutorChatLine
import com.belrolio.cbeapp.ui.components.MarkdownText
import com.belrolio.cbeapp.ui.components.TutorRow
import com.belrolio.cbeapp.viewmodels.ChatSubject
import com.belrolio.cbeapp.viewmodels.DocumentChatViewModel
import com.belrolio.cbeapp.viewmodels.DocumentChatViewModelFactory

/**
 * The AI tutor on one item, in a sheet over the item's details: the stored thread, a question
 * field, and a fresh start.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DocumentChatSheet(subject: ChatSubject, onDismiss: () -> Unit) {
    // The key holds the item's type and id, so each item gets its own view model in the store.
    // Opening the sheet for another item therefore never shows the first item's thread.
    val viewModel: DocumentChatViewModel = viewModel(
        key = "tutor:${subject.itemType}:${subject.itemId}",
        factory = DocumentChatViewModelFactory(subject),
    )
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // rememberSaveable keeps a half-typed question across configuration changes.
    var question by rememberSaveable { mutableStateOf("") }

    // skipPartiallyExpanded makes the sheet open fully instead of stopping at half height.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        // The column takes 90% of the available height.
        Column(Modifier.fillMaxWidth().fillMaxHeight(0.9f).padding(horizontal = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.chat_ai_title), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                    // The title is read from the view model directly, not from uiState.
                    Text(viewModel.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }
                // Reset goes straight to the view model; the typed question in the field is left
                // as it is.
                IconButton(onClick = viewModel::resetConversation) {
                    Icon(Icons.Default.Refresh, stringResource(R.string.desc_new_chat))
                }
            }
            // weight(1f) gives the message area whatever height the header and the input row
            // leave.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The spinner shows only for a history load that has nothing to show yet. Once
                // messages exist, the list stays visible even while loading.
                if (state.isLoadingHistory && state.messages.isEmpty()) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else {
                    LazyColumn(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        tutorRows(state.messages)
                    }
                }
            }
            Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = question,
                    onValueChange = { question = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(stringResource(R.string.hint_ask_a_question)) },
                )
                // Send is disabled for blank text and while state.isLoading is true. The field
                // clears right after sendMessage is called, without waiting for any answer.
                IconButton(
                    onClick = { viewModel.sendMessage(question); question = "" },
                    enabled = question.isNotBlank() && !state.isLoading,
                ) { Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.chat_send)) }
            }
        }
    }
}

/** The turns as rows: a day line where the date changes, each question, then its answer or the thinking row. */
internal fun LazyListScope.tutorRows(lines: List<TutorChatLine>) {
    // The rows are built up front so each day header can depend on the date of the line before it.
    val rows = buildList {
        var day: String? = null
        lines.forEach { line ->
            line.askedAt?.take(10)?.takeIf { it != day }?.let { day = it; add(TutorRow.Day(it)) }
            add(TutorRow.Question(line))
            // A line without an answer shows the Thinking row in the answer's place.
            add(line.answer?.let { TutorRow.Answer(line, it) } ?: TutorRow.Thinking)
        }
    }
    // The rows carry no keys, so the list matches them by position.
    items(rows) { TutorRowItem(it) }
}

@Composable
private fun TutorRowItem(row: TutorRow) {
    // Questions sit right-aligned in a tinted rounded bubble, and answers render as markdown
    // across the full width.
    when (row) {
        is TutorRow.Day -> Text(
            row.date,
            Modifier.fillMaxWidth().padding(top = 8.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        is TutorRow.Question -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            Text(
                row.line.question,
                Modifier
                    .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(16.dp))
                    .padding(12.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
        }
        is TutorRow.Answer -> MarkdownText(row.answer, Modifier.fillMaxWidth())
        // A small 20 dp spinner stands in for an answer that is still null.
        TutorRow.Thinking -> CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
    }
}
