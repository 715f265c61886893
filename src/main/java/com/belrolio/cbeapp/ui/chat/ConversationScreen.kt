package com.belrolio.cbeapp.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.ChatMessage
import com.belrolio.cbeapp.utils.chatClockLabel
import com.belrolio.cbeapp.utils.chatDayLabel
import com.belrolio.cbeapp.viewmodels.ConversationViewModel

/** The report reasons: the code sent to the server and the label shown. */
private val REPORT_REASONS = listOf(
    "harassment" to R.string.chat_reason_harassment,
    "impersonation" to R.string.chat_reason_impersonation,
    "spam" to R.string.chat_reason_spam,
    "wrong_info" to R.string.chat_reason_wrong_info,
)

/**
 * One conversation: its messages under day separators, older pages on request, the composer, and
 * per-message delete (own) or report (the peer's); the top bar's menu blocks the peer. The thread
 * is polled while the screen is started.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ConversationScreen(threadId: Long, viewModel: ConversationViewModel, onNavigateUp: () -> Unit) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var draft by rememberSaveable { mutableStateOf("") }
    var menuOpen by remember { mutableStateOf(false) }
    var selected by remember { mutableStateOf<ChatMessage?>(null) }
    var reporting by remember { mutableStateOf<ChatMessage?>(null) }
    val snackbar = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    val retry = stringResource(R.string.btn_retry)

    LifecycleStartEffect(threadId) {
        viewModel.open(threadId)
        onStopOrDispose { viewModel.stopPolling() }
    }
    LaunchedEffect(state.errorMessage, state.infoMessage) {
        val error = state.errorMessage
        val message = error ?: state.infoMessage ?: return@LaunchedEffect
        val result = snackbar.showSnackbar(message, actionLabel = error?.let { retry })
        viewModel.consumeMessages()
        if (result == SnackbarResult.ActionPerformed) {
            viewModel.stopPolling()
            viewModel.open(threadId)
        }
    }
    val rows = remember(state.messages) {
        buildList {
            var day: String? = null
            state.messages.forEach { message ->
                val label = chatDayLabel(message.createdAt)
                if (label != day) add(ChatRow.Day(label))
                day = label
                add(ChatRow.Message(message))
            }
        }
    }
    val olderOffset = if (state.hasOlder) 1 else 0
    LaunchedEffect(state.messages.lastOrNull()?.id) {
        if (rows.isNotEmpty()) listState.scrollToItem(rows.size - 1 + olderOffset)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.thread?.peerName?.ifBlank { null } ?: stringResource(R.string.chat_unknown_user)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.desc_back)) }
                },
                actions = {
                    IconButton(onClick = { menuOpen = true }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.chat_more_options)) }
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.chat_block)) },
                            onClick = { menuOpen = false; viewModel.blockPeer() },
                        )
                    }
                },
            )
        },
        bottomBar = {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    draft, { draft = it }, Modifier.weight(1f),
                    placeholder = { Text(stringResource(R.string.chat_write_a_message)) }, maxLines = 4,
                )
                IconButton(
                    onClick = { viewModel.send(draft); draft = "" },
                    enabled = draft.isNotBlank() && !state.isSending,
                ) { Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.chat_send)) }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                state.isLoading && state.messages.isEmpty() -> LoadingIndicator(Modifier.align(Alignment.Center))
                state.messages.isEmpty() -> EmptyState(R.string.chat_no_messages_yet, R.string.chat_first_message)
                else -> LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    if (state.hasOlder) item {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            if (state.isLoadingOlder) LoadingIndicator()
                            else TextButton(onClick = viewModel::loadOlder) { Text(stringResource(R.string.chat_load_older)) }
                        }
                    }
                    items(rows) { row ->
                        when (row) {
                            is ChatRow.Day -> Text(
                                row.label, Modifier.fillMaxWidth().padding(8.dp), style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            )
                            is ChatRow.Message -> Bubble(row.message, row.message.senderUserId == viewModel.currentUserId) {
                                selected = row.message
                            }
                        }
                    }
                }
            }
        }
    }

    selected?.let { message ->
        val mine = message.senderUserId == viewModel.currentUserId
        AlertDialog(
            onDismissRequest = { selected = null },
            title = { Text(stringResource(R.string.chat_message_actions)) },
            confirmButton = {
                TextButton(onClick = {
                    selected = null
                    if (mine) viewModel.deleteMessage(message.id) else reporting = message
                }) { Text(stringResource(if (mine) R.string.chat_delete else R.string.chat_report)) }
            },
            dismissButton = { TextButton(onClick = { selected = null }) { Text(stringResource(android.R.string.cancel)) } },
        )
    }
    reporting?.let { message ->
        AlertDialog(
            onDismissRequest = { reporting = null },
            title = { Text(stringResource(R.string.chat_report_title)) },
            text = {
                Column {
                    REPORT_REASONS.forEach { (code, label) ->
                        TextButton(onClick = { reporting = null; viewModel.report(message.id, code) }) { Text(stringResource(label)) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { reporting = null }) { Text(stringResource(android.R.string.cancel)) } },
        )
    }
}

@Composable
private fun Bubble(message: ChatMessage, mine: Boolean, onClick: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 3.dp),
        contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Surface(
            onClick = onClick,
            modifier = Modifier.widthIn(max = 300.dp),
            shape = RoundedCornerShape(16.dp),
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                if (message.sentAsStaff) {
                    Text(stringResource(R.string.chat_staff_reply), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                }
                message.body?.takeIf { it.isNotBlank() }?.let { Text(it) }
                if (message.hasAttachment) {
                    Text(
                        message.attachmentName ?: stringResource(R.string.chat_attachment),
                        Modifier.clickable { uriHandler.openUri(message.attachmentUrl!!) },
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                Text(
                    chatClockLabel(message.createdAt), Modifier.align(Alignment.End),
                    style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
