package com.belrolio.cbeapp.ui.profile

import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belrolio.cbeapp.R

/**
 * The uploader's dashboard: their notes' figures and earnings, the community's figures, the
 * popular documents and the payout history sheet.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel,
    onNavigateUp: () -> Unit,
    onDocumentClick: (Int) -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val data = state.dashboardData

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_dashboard)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                },
            )
        }
    ) { padding ->
        when {
            state.isLoading && data == null -> Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { LoadingIndicator() }
            data == null -> Column(
                Modifier.padding(padding).fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(state.error.orEmpty(), color = MaterialTheme.colorScheme.error)
                Button(onClick = viewModel::fetchDashboardData, modifier = Modifier.padding(top = 16.dp)) { Text(stringResource(R.string.btn_retry)) }
            }
            else -> LazyColumn(
                modifier = Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item { Text(data.welcomeMessage, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold) }
                state.error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
                item {
                    val stats = data.userStats
                    FigureCard(
                        stringResource(R.string.tab_your_impact),
                        stringResource(R.string.label_downloads_stat) to stats.downloadsOnMyNotes.toString(),
                        stringResource(R.string.label_approved_notes) to stats.approvedNotes.toString(),
                        stringResource(R.string.label_pending_notes) to stats.pendingNotes.toString(),
                        stringResource(R.string.label_rejected_notes) to stats.rejectedNotes.toString(),
                        stringResource(R.string.label_lifetime_total_earnings) to stringResource(R.string.label_kes_amount, stats.totalEarnings),
                        stringResource(R.string.label_available_for_payout) to stringResource(R.string.label_kes_amount, stats.availableForPayout),
                    )
                }
                item {
                    Button(onClick = viewModel::onShowHistoryClicked, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.btn_view_earnings_history))
                    }
                }
                item {
                    val community = data.communityStats
                    FigureCard(
                        stringResource(R.string.title_community_stats),
                        stringResource(R.string.label_total_notes) to community.totalDocuments.toString(),
                        stringResource(R.string.label_downloads_stat) to community.totalDownloads.toString(),
                        "Students" to community.totalUsers.toString(),
                        stringResource(R.string.label_total_shares_this_month) to state.shareCount.toString(),
                    )
                }
                item { Text(stringResource(R.string.title_hot_and_popular), style = MaterialTheme.typography.titleMedium) }
                items(data.popularDocuments, key = { it.id }) { document ->
                    Card(Modifier.fillMaxWidth().clickable { onDocumentClick(document.id) }) {
                        ListItem(
                            headlineContent = { Text(document.title) },
                            supportingContent = { Text("${document.course} · ${document.uploader}") },
                            trailingContent = { Text(stringResource(R.string.label_downloads_count, document.downloadCount)) },
                        )
                    }
                }
            }
        }
    }

    if (state.isHistorySheetVisible) {
        ModalBottomSheet(onDismissRequest = viewModel::onDismissHistorySheet) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 24.dp)) {
                Text(stringResource(R.string.title_earnings_history), style = MaterialTheme.typography.titleLarge)
                val history = state.payoutHistory.orEmpty()
                when {
                    state.isHistoryLoading -> LoadingIndicator(Modifier.align(Alignment.CenterHorizontally))
                    history.isEmpty() -> Text(stringResource(R.string.msg_no_payouts_yet), modifier = Modifier.padding(top = 16.dp))
                    else -> history.forEach { payout ->
                        ListItem(
                            headlineContent = { Text(stringResource(R.string.label_kes_amount, payout.amount)) },
                            supportingContent = { Text(payout.createdAt) },
                            trailingContent = { Text(payout.status) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun FigureCard(title: String, vararg figures: Pair<String, String>) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            figures.forEach { (label, value) ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(value, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}
