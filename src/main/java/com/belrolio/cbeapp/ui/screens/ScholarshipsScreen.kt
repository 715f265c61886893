/*
 * Binds ScholarshipViewModel to the shared listing screens in the same way as the jobs screens.
 * The list screen collects uiState and feeds its fields and the view model's methods into
 * ListingScreen. Each scholarship is drawn as a ListingCard, and a tap passes its id to
 * onScholarshipClick. The detail screen finds the scholarship with getById. Until it is found,
 * ListingDetailScreen shows loading, or an error whose retry calls loadScholarships.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.viewmodels.ScholarshipViewModel

/** "All", then the scholarship types that ScholarshipViewModel sends as a type filter. */
private val scholarshipFilters = listOf("All", "Full", "Partial", "Merit-based", "Need-based")

/** ScholarshipsRoute: search and filter the scholarships; a tap opens one by its id. */
@Composable
fun ScholarshipsScreen(
    onScholarshipClick: (Int) -> Unit,
    onNavigateUp: () -> Unit,
    viewModel: ScholarshipViewModel = viewModel(),
) {
    // Collecting uiState recomposes the screen on each emission, keeping the list, query, filter
    // and flags in step with the view model.
    val state by viewModel.uiState.collectAsState()
    // The first entry of scholarshipFilters, "All", is the chip that gets allSelectedIcon. The
    // search field echoes state.searchQuery, so typing relies on setSearchQuery updating it.
    ListingScreen(
        title = stringResource(R.string.title_scholarships),
        pieces = ListingPieces(backIcon, betaBadge, searchPlaceholder, searchIcon, allSelectedIcon, filterSelectedIcon),
        items = state.scholarships,
        isLoading = state.isLoading,
        errorMessage = state.errorMessage,
        loadingText = stringResource(R.string.msg_loading_scholarships),
        emptyText = stringResource(R.string.msg_scholarships_coming_soon),
        searchQuery = state.searchQuery,
        filters = scholarshipFilters,
        selectedFilter = state.selectedFilter,
        onSearchQueryChange = viewModel::setSearchQuery,
        onSearch = viewModel::search,
        onClearSearch = viewModel::clearSearch,
        onFilterSelected = viewModel::setFilter,
        onNavigateUp = onNavigateUp,
    ) { scholarship ->
        ListingCard(
            title = scholarship.title,
            offeredBy = scholarship.provider,
            facts = "${scholarship.amount} · ${scholarship.type}",
            deadline = stringResource(R.string.label_deadline_format, scholarship.deadline),
            onClick = { onScholarshipClick(scholarship.id) },
        )
    }
}

/**
 * ScholarshipDetailRoute: one scholarship of the view model's list (loaded here when the route is
 * opened first, e.g. by a link), with Apply now.
 */
@Composable
fun ScholarshipDetailScreen(
    scholarshipId: Int,
    onNavigateUp: () -> Unit,
    viewModel: ScholarshipViewModel = viewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    // This lookup runs again on each recomposition, so the scholarship appears once loading fills
    // the list. It is null while the id is absent, which makes found false.
    val scholarship = viewModel.getById(scholarshipId)
    ListingDetailScreen(
        title = stringResource(R.string.title_scholarships),
        found = scholarship != null,
        isLoading = state.isLoading,
        loadingText = stringResource(R.string.msg_loading_scholarships),
        applicationUrl = scholarship?.applicationUrl,
        onRetry = viewModel::loadScholarships,
        onNavigateUp = onNavigateUp,
    ) {
        // The content runs only when found is true, but the compiler cannot see that, so this
        // return narrows scholarship to non-null.
        if (scholarship == null) return@ListingDetailScreen
        Text(scholarship.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(scholarship.provider, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Amount, type and category are joined with dots here, while the list card shows only
        // amount and type.
        Text("${scholarship.amount} · ${scholarship.type} · ${scholarship.category}", color = MaterialTheme.colorScheme.primary)
        Text(stringResource(R.string.label_deadline_format, scholarship.deadline))
        DetailSection(stringResource(R.string.label_description), scholarship.description)
        // The eligibility text is shown under the requirements heading.
        DetailSection(stringResource(R.string.label_requirements), scholarship.eligibility)
    }
}
