/*
 * Draws the search UI from SearchViewModel.uiState and sends every input to the view model. The
 * screen itself holds only one flag, whether the filter sheet is open. The body picks one view by
 * checking, in a fixed order: loading, the empty-query lists, searching, error, no results, and
 * finally results. Sort, department, course and year changes are written to the view model as soon
 * as they are made, but a new search runs only on Apply, Clear, retry or a new query. The
 * department, course and year choices come from the caller.
 */
package com.belrolio.cbeapp.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.FilterItem
import com.belrolio.cbeapp.ui.notes.BookRow
import com.belrolio.cbeapp.ui.notes.CenteredLoading
import com.belrolio.cbeapp.ui.notes.CenteredText
import com.belrolio.cbeapp.ui.notes.ErrorWithRetry
import com.belrolio.cbeapp.ui.notes.FilterBottomSheet

/**
 * Searches documents and books together. With an empty query it shows the popular searches and
 * documents and the latest books. A result opens its document or book.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun SearchScreen(
    onNavigateUp: () -> Unit,
    onDocumentClick: (Int) -> Unit,
    onBookClick: (Int) -> Unit,
    availableDepartments: List<FilterItem>,
    availableCourses: List<FilterItem>,
    availableYears: List<String>,
    viewModel: SearchViewModel = viewModel(),
) {
    // collectAsState reads the StateFlow's current value first, so the first frame already has a
    // complete state.
    val state by viewModel.uiState.collectAsState()
    // Plain remember: an open filter sheet closes if the activity is recreated.
    var showFilters by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    TextField(
                        value = state.searchQuery,
                        onValueChange = viewModel::onSearchQueryChanged,
                        placeholder = { Text(stringResource(R.string.hint_search)) },
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                        ),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                },
                actions = {
                    if (state.searchQuery.isNotEmpty()) {
                        // Shown only while the query is not empty. Clearing goes through the same
                        // debounced path, so after 500 ms search sees a blank query and empties
                        // the results without sending a request.
                        IconButton(onClick = { viewModel.onSearchQueryChanged("") }) {
                            Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.desc_clear_search))
                        }
                    }
                    IconButton(onClick = { showFilters = true }) {
                        // Opens the sheet only; no filter values change until the sheet's
                        // callbacks run.
                        Icon(Icons.Default.FilterList, contentDescription = stringResource(R.string.label_filters))
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // The order of the checks matters. isLoading is read only when the query is blank, so
            // the initial home load never hides a typed query's state. isSearching comes before
            // error, so a stale error gives way to the spinner. A query of only spaces counts as
            // blank and shows the home lists.
            when {
                // isLoading is cleared by the view model's init only after both the popular
                // documents and the latest books have been fetched.
                state.searchQuery.isBlank() && state.isLoading -> CenteredLoading()
                state.searchQuery.isBlank() -> LazyColumn(Modifier.fillMaxSize()) {
                    // Tapping a chip sets the query, which starts the same debounced search as
                    // typing.
                    if (state.popularSearches.isNotEmpty()) {
                        header(R.string.title_popular_searches)
                        item {
                            FlowRow(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                state.popularSearches.forEach { query ->
                                    SuggestionChip(onClick = { viewModel.onSearchQueryChanged(query) }, label = { Text(query) })
                                }
                            }
                        }
                    }
                    // A header is added only when its list has items, and items() on an empty list
                    // adds nothing, so an empty section disappears completely.
                    if (state.popularDocuments.isNotEmpty()) header(R.string.title_hot_and_popular)
                    // LazyColumn needs unique keys. The "doc" and "book" prefixes keep document 7
                    // ("doc7") apart from book 7 ("book7") in the same list.
                    items(state.popularDocuments, key = { "doc${it.id}" }) { document ->
                        ListItem(
                            headlineContent = { Text(document.title) },
                            supportingContent = { Text("${document.course} · ${document.downloadCount} downloads") },
                            leadingContent = { Icon(Icons.Default.Description, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
                            modifier = Modifier.clickable { onDocumentClick(document.id) },
                        )
                    }
                    if (state.latestBooks.isNotEmpty()) header(R.string.title_latest_books)
                    // Books use the shared BookRow, and a click passes the book's id up to the
                    // caller.
                    items(state.latestBooks, key = { "book${it.id}" }) { book -> BookRow(book) { onBookClick(book.id) } }
                }
                // The query is not blank here, so a running search shows the spinner in place of
                // the old results.
                state.isSearching -> CenteredLoading()
                // Retry calls applyFilters, which runs the search again with the current query and
                // filters, without the 500 ms wait.
                state.error != null -> ErrorWithRetry(state.error!!, onRetry = viewModel::applyFilters)
                // This is reached only after a search with a non-blank query has finished without
                // an error and returned no results.
                state.searchResults.isEmpty() -> CenteredText(stringResource(R.string.msg_no_results_found))
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // The key joins type and id, for example "book12" and "document12", so the
                    // same id in both types still gives unique keys.
                    items(state.searchResults, key = { "${it.resultType}${it.id}" }) { result ->
                        val isBook = result.resultType == "book"
                        // Only a resultType equal to "book" counts as a book. Every other value is
                        // shown with the document label, icon and colour and opens through
                        // onDocumentClick.
                        ListItem(
                            overlineContent = { Text(if (isBook) "Book" else "Document") },
                            headlineContent = { Text(result.title) },
                            supportingContent = { Text(result.course) },
                            leadingContent = {
                                Icon(
                                    if (isBook) Icons.AutoMirrored.Filled.MenuBook else Icons.Default.Description,
                                    contentDescription = null,
                                    tint = if (isBook) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary,
                                )
                            },
                            modifier = Modifier.clickable { if (isBook) onBookClick(result.id) else onDocumentClick(result.id) },
                        )
                    }
                }
            }
        }
    }

    // The sheet gets the whole state so it can show the current choices. Apply and Clear each call
    // the view model and then close the sheet. Dismissing the sheet any other way keeps the
    // choices already written to the state, and they take effect on the next search.
    if (showFilters) {
        FilterBottomSheet(
            uiState = state,
            availableDepartments = availableDepartments,
            availableCourses = availableCourses,
            availableYears = availableYears,
            onDismiss = { showFilters = false },
            onSortChanged = viewModel::onSortChanged,
            onDepartmentChanged = viewModel::onDepartmentChanged,
            onCourseChanged = viewModel::onCourseChanged,
            onYearChanged = viewModel::onYearChanged,
            onApplyClicked = {
                viewModel.applyFilters()
                showFilters = false
            },
            onClearClicked = {
                viewModel.clearFilters()
                showFilters = false
            },
        )
    }
}

/**
 * Adds one unkeyed item holding a section title, taking a string resource id.
 */
private fun LazyListScope.header(title: Int) = item {
    Text(
        stringResource(title),
        Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
}
