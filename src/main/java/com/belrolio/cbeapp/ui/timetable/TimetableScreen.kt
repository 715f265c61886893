/*
 * Draws one weekday's timetable from the view model's uiState and sends every tap back to that
 * view model. The state's selectedDay index picks a name from weekDays, and that name picks the
 * day's slots from state.timetable; the tab row, the list and the delete callback all use that
 * same day. Adding and editing share one bottom sheet, shown while showAddSheet is true and
 * prefilled from editingSlot, whose Save builds a TimeSlot for saveSlot.
 */
package com.belrolio.cbeapp.ui.timetable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.TimeSlot

/** The days of the tabs, in the order of TimetableViewModel.onDaySelected's index. */
private val weekDays = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday")

/**
 * The week's timetable, a tab per weekday. [selectedDay] is the day name that the widget's tap
 * carries; a weekend day keeps the current tab.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimetableScreen(
    onNavigateUp: () -> Unit,
    selectedDay: String? = null,
    viewModel: TimetableViewModel = viewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new state recomposes
    // the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on selectedDay, so it runs once per new value rather than on every recomposition.
    // indexOf gives -1 for null or any name outside the list, and takeIf turns that into no call:
    // "Saturday" leaves the tab alone, while "Wednesday" calls onDaySelected(2).
    LaunchedEffect(selectedDay) {
        weekDays.indexOf(selectedDay).takeIf { it >= 0 }?.let(viewModel::onDaySelected)
    }
    // A widget may have been placed or removed while the app was away.
    LifecycleResumeEffect(Unit) {
        // Runs on first composition and again on each resume. LifecycleResumeEffect requires the
        // block to end with onPauseOrDispose, which is empty because nothing is undone on pause.
        viewModel.recheckWidgetActive()
        onPauseOrDispose { }
    }
    // coerceIn keeps the lookup from throwing on an index outside 0..4: 7 gives Friday, and -1
    // gives Monday.
    val day = weekDays[state.selectedDay.coerceIn(weekDays.indices)]
    // Takes the first timetable entry whose day matches, and no entry gives an empty list. Sorting
    // compares the start strings as text, so "08:00" comes before "13:00", and "9:00" comes after
    // "10:00".
    val slots = state.timetable.firstOrNull { it.day == day }?.slots.orEmpty().sortedBy { it.start }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Timetable") },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = viewModel::showAddSheet) {
                Icon(Icons.Default.Add, contentDescription = "Add slot")
            }
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // Each tab's selected flag and click both use its position in weekDays, so index 0 is
            // Monday.
            PrimaryScrollableTabRow(selectedTabIndex = state.selectedDay) {
                weekDays.forEachIndexed { index, name ->
                    Tab(
                        selected = state.selectedDay == index,
                        onClick = { viewModel.onDaySelected(index) },
                        text = { Text(name) }
                    )
                }
            }
            // The error row exists only while errorMessage is non-null. Dismiss calls clearError,
            // and the row goes away once the state's message is null.
            state.errorMessage?.let { error ->
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the message the width left over after the button, so a long
                    // error wraps instead of pushing Dismiss off screen.
                    Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                    TextButton(onClick = viewModel::clearError) { Text("Dismiss") }
                }
            }
            // The hint follows isWidgetActive, which the resume effect above asks the view model
            // to refresh.
            if (!state.isWidgetActive) {
                Text(
                    "Add the timetable widget to your home screen to see your next class.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(16.dp)
                )
            }
            if (slots.isEmpty()) {
                Text(
                    "No classes on $day",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(16.dp)
                )
            }
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items have no key, so rows are tracked by position. Delete passes the displayed
                // day name along with the slot, while edit passes only the slot.
                items(slots) { slot ->
                    SlotRow(
                        slot = slot,
                        onClick = { viewModel.startEditSlot(slot) },
                        onDelete = { viewModel.deleteSlot(day, slot) }
                    )
                }
            }
        }
    }

    // The sheet is composed outside the Scaffold and draws over it. Dismissing calls hideAddSheet,
    // and Save hands the new TimeSlot to saveSlot; the sheet stays until showAddSheet turns false.
    if (state.showAddSheet) {
        SlotSheet(editing = state.editingSlot, onDismiss = viewModel::hideAddSheet, onSave = viewModel::saveSlot)
    }
}

@Composable
private fun SlotRow(slot: TimeSlot, onClick: () -> Unit, onDelete: () -> Unit) {
    // The whole card opens the slot for editing. The delete button inside handles its own click,
    // so tapping it does not also open the editor.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.width(64.dp)) {
                Text(slot.start, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                Text(slot.end, style = MaterialTheme.typography.bodySmall)
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(slot.course, fontWeight = FontWeight.Bold)
                // Joins type and a non-blank location with a middle dot: type "lab" and location
                // "B12" give "lab · B12", while a null or blank location leaves just "lab".
                Text(
                    listOfNotNull(slot.type, slot.location?.takeIf { it.isNotBlank() }).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall
                )
                slot.notes?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Delete slot")
            }
        }
    }
}

/** The add sheet; with [editing] set it opens filled with that slot and saves over it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SlotSheet(editing: TimeSlot?, onDismiss: () -> Unit, onSave: (TimeSlot) -> Unit) {
    // Each field is remembered with editing as its key. Opening the sheet for another slot, or
    // switching between add and edit, refills every field, while typed text survives
    // recomposition. Adding starts with empty fields and type "class".
    var start by remember(editing) { mutableStateOf(editing?.start ?: "") }
    var end by remember(editing) { mutableStateOf(editing?.end ?: "") }
    var course by remember(editing) { mutableStateOf(editing?.course ?: "") }
    var type by remember(editing) { mutableStateOf(editing?.type ?: "class") }
    var location by remember(editing) { mutableStateOf(editing?.location ?: "") }
    var notes by remember(editing) { mutableStateOf(editing?.notes ?: "") }
    // skipPartiallyExpanded opens the sheet fully, so the whole form shows at once.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(if (editing == null) "Add slot" else "Edit slot", style = MaterialTheme.typography.titleLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Start and End share the row equally through weight(1f). The placeholders are
                // only hints and are not checked.
                OutlinedTextField(start, { start = it }, label = { Text("Start") }, placeholder = { Text("08:00") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(end, { end = it }, label = { Text("End") }, placeholder = { Text("09:00") }, singleLine = true, modifier = Modifier.weight(1f))
            }
            OutlinedTextField(course, { course = it }, label = { Text("Course") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(type, { type = it }, label = { Text("Type (class, study…)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(location, { location = it }, label = { Text("Location") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(notes, { notes = it }, label = { Text("Notes") }, modifier = Modifier.fillMaxWidth())
            // Save is enabled only when start, end and course hold non-whitespace text. The slot
            // is built from trimmed values: a blank type falls back to "class", and a blank
            // location or blank notes become null, so location "  " is saved as null.
            Button(
                onClick = {
                    onSave(
                        TimeSlot(
                            start.trim(), end.trim(), course.trim(), type.trim().ifBlank { "class" },
                            location.trim().ifBlank { null }, notes.trim().ifBlank { null }
                        )
                    )
                },
                enabled = start.isNotBlank() && end.isNotBlank() && course.isNotBlank(),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Save") }
        }
    }
}
