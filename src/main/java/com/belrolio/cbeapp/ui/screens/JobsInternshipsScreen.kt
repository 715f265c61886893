/*
 * Binds JobsInternshipViewModel to the shared listing screens. The list screen collects uiState
 * and passes its fields, the filter names and the view model's methods into ListingScreen.
 * ListingScreen renders each job as a ListingCard, and a tap hands that job's id to onJobClick.
 * The detail screen looks the id up with getById in the same view model's state. Until the job is
 * found, ListingDetailScreen shows loading, or an error whose retry calls loadJobsInternships.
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
import com.belrolio.cbeapp.viewmodels.JobsInternshipViewModel

/** "All", then the types that JobsInternshipViewModel sends as a type filter. */
private val jobFilters = listOf("All", "Internship", "Entry-level", "Part-time", "Full-time")

/** JobsInternshipsRoute: search and filter jobs and internships; a tap opens one by its id. */
@Composable
fun JobsInternshipsScreen(
    onJobClick: (Int) -> Unit,
    onNavigateUp: () -> Unit,
    viewModel: JobsInternshipViewModel = viewModel(),
) {
    // Each uiState emission recomposes the screen, so the list, query, selected filter and the
    // loading and error flags are read from one snapshot.
    val state by viewModel.uiState.collectAsState()
    // The search field shows state.searchQuery, so typed text appears only after setSearchQuery
    // updates the state. The first entry of jobFilters is the chip that ListingScreen gives
    // jobsAllSelectedIcon.
    ListingScreen(
        title = stringResource(R.string.title_jobs_internships),
        pieces = ListingPieces(jobsBackIcon, jobsBetaBadge, jobsSearchPlaceholder, jobsSearchIcon, jobsAllSelectedIcon, jobsFilterSelectedIcon),
        items = state.jobsInternships,
        isLoading = state.isLoading,
        errorMessage = state.errorMessage,
        loadingText = stringResource(R.string.msg_loading_opportunities),
        emptyText = stringResource(R.string.msg_jobs_coming_soon),
        searchQuery = state.searchQuery,
        filters = jobFilters,
        selectedFilter = state.selectedFilter,
        onSearchQueryChange = viewModel::setSearchQuery,
        onSearch = viewModel::search,
        onClearSearch = viewModel::clearSearch,
        onFilterSelected = viewModel::setFilter,
        onNavigateUp = onNavigateUp,
    ) { job ->
        ListingCard(
            title = job.title,
            offeredBy = job.company,
            facts = "${job.type} · ${job.location}",
            deadline = stringResource(R.string.label_deadline_format, job.deadline),
            onClick = { onJobClick(job.id) },
        )
    }
}

/**
 * JobInternshipDetailRoute: one job or internship of the view model's list (loaded here when the
 * route is opened first, e.g. by a link), with Apply now.
 */
@Composable
fun JobInternshipDetailScreen(
    jobId: Int,
    onNavigateUp: () -> Unit,
    viewModel: JobsInternshipViewModel = viewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    // This lookup runs again on every recomposition, so the job appears once loading fills the
    // list. It is null while the id is not in the list, which makes found false.
    val job = viewModel.getById(jobId)
    ListingDetailScreen(
        title = stringResource(R.string.title_jobs_internships),
        found = job != null,
        isLoading = state.isLoading,
        loadingText = stringResource(R.string.msg_loading_opportunities),
        applicationUrl = job?.applicationUrl,
        onRetry = viewModel::loadJobsInternships,
        onNavigateUp = onNavigateUp,
    ) {
        // The content lambda runs only when found is true, but the compiler cannot tie that to
        // job, so this return narrows job to non-null for the lines below.
        if (job == null) return@ListingDetailScreen
        Text(job.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text("${job.company} · ${job.location}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        // listOfNotNull drops whichever of the three values are null, so no empty separator
        // appears: type Internship, no category and duration 3 months give "Internship · 3
        // months".
        Text(listOfNotNull(job.type, job.category, job.duration).joinToString(" · "), color = MaterialTheme.colorScheme.primary)
        // The stipend line is left out entirely when stipend is null.
        job.stipend?.let { Text(stringResource(R.string.label_stipend_format, it)) }
        Text(stringResource(R.string.label_deadline_format, job.deadline))
        DetailSection(stringResource(R.string.label_description), job.description)
        DetailSection(stringResource(R.string.label_requirements), job.requirements)
    }
}
