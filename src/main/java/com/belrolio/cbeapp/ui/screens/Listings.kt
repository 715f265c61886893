/*
 * Shared building blocks of the listing screens, which hold no listing data themselves: query,
 * filter, items and flags come in as parameters, and every user action goes back through a
 * callback. ListingScreen lays out a top bar with title and beta badge, a search field and a row
 * of filter chips. Below them it shows exactly one of loading, error, empty text or the item list,
 * drawing each item with the caller's itemContent. ListingPieces carries the per-screen icon and
 * label slots that ListingScreen uses. ListingCard is the clickable summary of one item, and
 * ListingDetailScreen frames the caller's DetailSection-based content with an Apply now button
 * that opens the link through CustomTabHelper.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.ui.components.ErrorWithRetry
import com.belrolio.cbeapp.ui.components.LoadingMessage
import com.belrolio.cbeapp.utils.CustomTabHelper

/** The pieces each listing screen brings: back arrow, beta badge, search hint and icon, and the chips' check marks. */
internal class ListingPieces(
    val backIcon: @Composable () -> Unit,
    val betaBadge: @Composable () -> Unit,
    val searchHint: @Composable () -> Unit,
    val searchIcon: @Composable () -> Unit,
    val allSelectedIcon: @Composable () -> Unit,
    val filterSelectedIcon: @Composable () -> Unit,
)

/**
 * The list screen that scholarships and jobs share: the title with a beta badge, a search field,
 * chips for [filters] (the first is "All"), then the items, or the loading, empty or error state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun <T> ListingScreen(
    title: String,
    pieces: ListingPieces,
    items: List<T>,
    isLoading: Boolean,
    errorMessage: String?,
    loadingText: String,
    emptyText: String,
    searchQuery: String,
    filters: List<String>,
    selectedFilter: String,
    onSearchQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onFilterSelected: (String) -> Unit,
    onNavigateUp: () -> Unit,
    itemContent: @Composable (T) -> Unit,
) {
    /**
     * The Scaffold's inner padding is applied to the Column below, so the search field and the
     * list start under the top bar.
     */
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(title)
                        Spacer(Modifier.width(8.dp))
                        // A fixed 48 by 22 dp tinted surface holds the screen's betaBadge slot, so
                        // the badge keeps the same size whatever that slot draws.
                        Surface(
                            modifier = Modifier.size(width = 48.dp, height = 22.dp),
                            shape = RoundedCornerShape(6.dp),
                            color = MaterialTheme.colorScheme.tertiaryContainer,
                            content = pieces.betaBadge,
                        )
                    }
                },
                navigationIcon = { IconButton(onClick = onNavigateUp, content = pieces.backIcon) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The field is controlled: it shows searchQuery and only reports edits, so the text on
            // screen changes only when the caller writes the new value back.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                placeholder = pieces.searchHint,
                leadingIcon = pieces.searchIcon,
                trailingIcon = {
                    if (searchQuery.isNotEmpty()) {
                        // The clear button exists only while there is text; resetting the query is
                        // left to onClearSearch.
                        IconButton(onClick = onClearSearch) {
                            Icon(Icons.Filled.Clear, contentDescription = stringResource(R.string.btn_clear))
                        }
                    }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }),
            )
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip is selected when its string equals selectedFilter, so if selectedFilter
                // matches no entry, no chip is selected.
                items(filters) { filter ->
                    val selected = filter == selectedFilter
                    FilterChip(
                        selected = selected,
                        onClick = { onFilterSelected(filter) },
                        label = { Text(filter) },
                        leadingIcon = when {
                            !selected -> null
                            // The first filter gets its own check icon. filters.first() runs only
                            // inside an item, so an empty filters list never reaches it. A later
                            // entry equal to the first would get the same icon.
                            filter == filters.first() -> pieces.allSelectedIcon
                            else -> pieces.filterSelectedIcon
                        },
                    )
                }
            }
            when {
                // Order matters: loading hides a pending error, and an error hides the empty text,
                // so the empty text means a finished load with no items.
                isLoading -> LoadingMessage(loadingText)
                // Retry reuses onSearch, the same action as the keyboard's search key.
                errorMessage != null -> ErrorWithRetry(errorMessage, onRetry = onSearch)
                items.isEmpty() -> Text(emptyText, Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                else -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Items are given no keys, so the lazy list tracks them by position.
                    items(items) { itemContent(it) }
                }
            }
        }
    }
}

/** One listing in the list: its title, who offers it, a line of facts and its deadline. */
@Composable
internal fun ListingCard(title: String, offeredBy: String, facts: String, deadline: String, onClick: () -> Unit) {
    // Clip comes before background and clickable, so both the tint and the press ripple follow the
    // rounded corners. Padding comes last, inside the clickable area, so the whole card responds
    // to a tap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(offeredBy, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(facts, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        Text(deadline, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * A listing's detail: [content] under a back arrow and, at the end, Apply now, which opens
 * [applicationUrl]. Until the listing is known ([found] false) it shows the loading state, or,
 * once loading is over, the error with a retry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ListingDetailScreen(
    title: String,
    found: Boolean,
    isLoading: Boolean,
    loadingText: String,
    applicationUrl: String?,
    onRetry: () -> Unit,
    onNavigateUp: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The context is read during composition because the button's onClick is not a composable and
    // cannot read LocalContext itself.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { IconButton(onClick = onNavigateUp, content = detailBackIcon) },
            )
        },
    ) { padding ->
        when {
            // found is checked first, so a found listing stays on screen even while a reload sets
            // isLoading.
            found -> Column(
                modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                content()
                // isNullOrBlank also smart-casts applicationUrl to String for openUrl. A null,
                // empty or blank link hides the button.
                if (!applicationUrl.isNullOrBlank()) {
                    Button(
                        onClick = { CustomTabHelper.openUrl(context, applicationUrl) },
                        modifier = Modifier.fillMaxWidth(),
                        content = applyButtonContent,
                    )
                }
            }
            // When the listing is not found and nothing is loading, the error with a retry is
            // shown. This also covers a list that loaded without this id.
            isLoading -> LoadingMessage(loadingText, Modifier.padding(padding))
            else -> ErrorWithRetry(stringResource(R.string.error_failed_to_load_details), onRetry, Modifier.padding(padding))
        }
    }
}

/** A titled paragraph of a listing's detail. */
@Composable
internal fun DetailSection(label: String, text: String) {
    // The label is drawn even when text is empty.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
        Text(text)
    }
}
