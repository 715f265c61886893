/*
 * Drives a practice quiz screen from the state flow of a PracticeViewModel, picking one of four
 * views on each recomposition: a spinner, a result summary, the running question session, or the
 * setup form. Choices made in setup (grade, learning area, question count) and the start, answer,
 * next and again actions all go straight to the view model, which owns all screen state except the
 * text typed as a free answer. Every view reads the same PracticeUiState, so the order of checks
 * in the when block decides which view wins when several of its fields are set at once.
 */
package com.belrolio.cbeapp.ui.practice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun PracticeScreen(onNavigateUp: () -> Unit, showTopBar: Boolean = true) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the quiz
    // state survives recomposition and configuration changes instead of being rebuilt on each
    // call.
    val vm: PracticeViewModel = viewModel()
    // Collection only runs while the lifecycle is at least STARTED, and each new state value
    // recomposes the whole screen.
    val state by vm.state.collectAsStateWithLifecycle()
    // With showTopBar false the top bar slot stays empty, so onNavigateUp can then only be reached
    // through the done button in ResultView.
    Scaffold(
        topBar = {
            if (showTopBar) TopAppBar(
                title = { PracticeTitle() },
                navigationIcon = { IconButton(onClick = onNavigateUp) { NavigateUpIcon() } }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Order matters: loading hides everything else, and result is checked before session,
            // so a finished quiz shows its result even while the session is still set.
            when {
                state.loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.result != null -> ResultView(state, vm, onNavigateUp)
                state.session != null -> SessionView(state, vm)
                else -> SetupView(state, vm)
            }
        }
    }
}

/**
 * Setup form. Each chip shows as selected by comparing its id with the state, and it reports taps
 * to the view model without changing local state.
 */
@Composable
private fun SetupView(state: PracticeUiState, vm: PracticeViewModel) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Practise CBE", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        // A missing bootstrap or counts falls back to 0, so before the data arrives the line reads
        // "0 marked questions across 0 papers and notes."
        Text(
            "${state.bootstrap?.counts?.questions ?: 0} marked questions across " +
                "${state.bootstrap?.counts?.documents ?: 0} papers and notes.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )

        Text("Grade", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A null bootstrap gives an empty row. Keying items by level id keeps each chip's
            // identity when the list changes.
            items(state.bootstrap?.levels ?: emptyList(), key = { it.id }) { level ->
                FilterChip(
                    selected = state.levelId == level.id,
                    onClick = { vm.selectLevel(level.id) },
                    label = { Text(level.name) }
                )
            }
        }

        // The whole learning area row is hidden when there are no subjects. The first chip stands
        // for subjectId null, meaning every subject.
        if (state.subjects.isNotEmpty()) {
            Text("Learning area", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    FilterChip(
                        selected = state.subjectId == null,
                        onClick = { vm.selectSubject(null) },
                        label = { AllSubjectsLabel() }
                    )
                }
                items(state.subjects, key = { it.id }) { subject ->
                    FilterChip(
                        selected = state.subjectId == subject.id,
                        onClick = { vm.selectSubject(subject.id) },
                        label = { Text(subject.name) }
                    )
                }
            }
        }

        Text("Questions", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Only these three counts are offered, so if state.count holds any other value, no
            // chip shows as selected.
            listOf(5, 10, 20).forEach { n ->
                FilterChip(
                    selected = state.count == n,
                    onClick = { vm.selectCount(n) },
                    label = { Text("$n") }
                )
            }
        }
        val remaining = state.remaining
        if (remaining != null) {
            // Relies on bootstrap being non-null whenever remaining is set, because the !! throws
            // otherwise. On an unmetered entitlement the free allowance line is not shown.
            val unmetered = state.bootstrap!!.entitlement.unmetered
            if (!unmetered) {
                // The plural depends on the count: remaining 1 gives "1 free question left today",
                // and remaining 3 gives "3 free questions left today".
                Text(
                    "$remaining free question${if (remaining == 1) "" else "s"} left today.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        state.error?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }

        // Disabled until a grade is chosen and while a start is in flight, so repeated taps cannot
        // call start again before the state changes.
        Button(
            onClick = vm::start,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = state.levelId != null && !state.starting,
            shape = RoundedCornerShape(16.dp)
        ) {
            // While starting, the button label is replaced by a small spinner in the onPrimary
            // colour, so the button keeps its size.
            if (state.starting) CircularProgressIndicator(
                Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            ) else Text("Start practice", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
private fun SessionView(state: PracticeUiState, vm: PracticeViewModel) {
    // Nothing is drawn when there is no current question, even though a session exists.
    val question = state.question ?: return
    val feedback = state.feedback
    // Keyed by question.id, so the typed answer resets to empty whenever the view model moves on
    // to another question. It lives only in the composition.
    var typed by remember(question.id) { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // index is zero-based and is shown one-based; a null session shows "of 0".
        Text(
            "Question ${state.index + 1} of ${state.session?.questions?.size ?: 0}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
        // The current question counts as done once it has feedback: at index 2 of 5 the bar shows
        // 0.4 before marking and 0.6 after. A null session divides by 1.
        LinearProgressIndicator(
            progress = {
                (state.index + if (feedback != null) 1 else 0).toFloat() /
                    (state.session?.questions?.size ?: 1)
            },
            modifier = Modifier.fillMaxWidth()
        )
        Text(question.prompt, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)

        if (question.options.isNotEmpty()) {
            // Letters follow the option order, so index 0 gives A and index 1 gives B. The view
            // model gets that letter, not the option text.
            question.options.forEachIndexed { index, option ->
                val letter = ('A' + index).toString()
                // Once marked, highlight the option whose text matches the expected answer
                val chosen = feedback != null && feedback.expected.equals(
                    option, ignoreCase = true
                )
                // Rows are disabled once feedback exists, which allows one answer per question.
                // The answer is only re-enabled when a new question arrives without feedback.
                OptionRow(
                    letter = letter,
                    text = option,
                    highlighted = chosen,
                    enabled = feedback == null,
                    onClick = { vm.answer(letter) }
                )
            }
        } else {
            // Without options, the question takes a free text answer held in typed. The field
            // locks once the answer has been marked.
            OutlinedTextField(
                value = typed,
                onValueChange = { typed = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = feedback == null,
                label = { AnswerLabel() }
            )
            if (feedback == null) {
                // Sends the trimmed text. It is disabled while the text is blank or a marking
                // request is running, and it disappears once feedback arrives.
                Button(
                    onClick = { vm.answer(typed.trim()) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = typed.isNotBlank() && !state.submitting
                ) { SubmitLabel() }
            }
        }

        // Shown during a marking request for both option and typed answers.
        if (state.submitting) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                Spacer(Modifier.width(10.dp))
                Text("Marking…", style = MaterialTheme.typography.bodySmall)
            }
        }

        // The card colour, icon and heading all turn on feedback.correct: green with a check when
        // correct, red with a cross otherwise.
        if (feedback != null) {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (feedback.correct) Color(0xFFE7F6EC) else Color(0xFFFDECEA)
                )
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = if (feedback.correct) Icons.Default.Check else Icons.Default.Close,
                            contentDescription = null,
                            tint = if (feedback.correct) Color(0xFF1B7F3B) else Color(0xFFB3261E)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            if (feedback.correct) "Correct" else "Not quite",
                            color = if (feedback.correct) Color(0xFF1B7F3B) else Color(0xFFB3261E),
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Text("Answer: ${feedback.expected}", style = MaterialTheme.typography.bodyMedium)
                    // A blank explanation is left out rather than shown as an empty line.
                    if (feedback.explanation.isNotBlank()) {
                        Text(feedback.explanation, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // The same button either advances or finishes, and the view model's next decides
            // which; the label only predicts it.
            Button(
                onClick = vm::next,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                val total = state.session?.questions?.size ?: 0
                // On the last question, for example index 4 with total 5, 4 + 1 < 5 is false, so
                // the label reads "See result".
                Text(if (state.index + 1 < total) "Next question" else "See result")
            }
        }

        // Errors show below the question, so the question and any feedback stay visible.
        state.error?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Card for one multiple-choice option. highlighted sets both the selectable semantics and the
 * secondaryContainer colour, and enabled false stops onClick from firing.
 */
@Composable
private fun OptionRow(
    letter: String,
    text: String,
    highlighted: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Card(
        Modifier.fillMaxWidth().selectable(selected = highlighted, enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (highlighted)
                MaterialTheme.colorScheme.secondaryContainer
            else MaterialTheme.colorScheme.surfaceContainer
        )
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // The letter sits in a 28dp circle drawn in the surface colour, which stands out
            // against the card's container colour.
            Box(
                Modifier.size(28.dp).background(MaterialTheme.colorScheme.surface, CircleShape),
                contentAlignment = Alignment.Center
            ) { Text(letter, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge) }
            Spacer(Modifier.width(12.dp))
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun ResultView(state: PracticeUiState, vm: PracticeViewModel, onNavigateUp: () -> Unit) {
    // Nothing is drawn if the result has been cleared between the check in PracticeScreen and this
    // call.
    val result = state.result ?: return
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Spacer(Modifier.height(24.dp))
        // percent, correct, total and marks come ready-made from the result and are shown as they
        // are, with no arithmetic here.
        Text("${result.percent}%", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.displayMedium)
        Text(
            "${result.correct} of ${result.total} correct",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            "Marks awarded: ${result.marks}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        // again is left to the view model. The done button below only navigates up and does not
        // reset any state.
        Button(onClick = vm::again, modifier = Modifier.fillMaxWidth().height(52.dp), shape = RoundedCornerShape(16.dp)) {
            AgainLabel()
        }
        TextButton(onClick = onNavigateUp) { DoneLabel() }
    }
}

@Composable
private fun PracticeTitle() = Text("Practice")

@Composable
private fun NavigateUpIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")

@Composable
private fun AllSubjectsLabel() = Text("All")

@Composable
private fun AnswerLabel() = Text("Your answer")

@Composable
private fun SubmitLabel() = Text("Submit")

@Composable
private fun AgainLabel() = Text("Practise again")

@Composable
private fun DoneLabel() = Text("Done")
