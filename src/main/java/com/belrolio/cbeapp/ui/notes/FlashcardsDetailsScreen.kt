/*
 * Shows a set of flashcard quiz questions, one per page, loaded by document id through
 * FlashcardsViewModel, and lets the user answer each one before turning the card over.
 * FlashcardsDetailsScreen loads the set and chooses between a single-column pager and a two-pane
 * layout through AdaptiveScaffold. One pager state drives both layouts. Each page is a
 * FlippableFlashcard, which keeps its own chosen option and flip state and draws four
 * FlashcardOption rows on the front. On the back it shows the correct option, the card's answer
 * text and an explanation requested from the view model when the card turns. FaceLabel supplies
 * the icon-and-title heading used on both faces.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.model.Flashcard
import com.belrolio.cbeapp.ui.adaptive.AdaptiveScaffold
import com.belrolio.cbeapp.ui.adaptive.TwoPaneLayout
import kotlinx.coroutines.launch

/**
 * Screen entry point. It only reads details and error from the view model and never writes them,
 * so loading, failure and success are all decided by what fetchSetDetails publishes. The pager
 * state and coroutine scope are created once here and passed to both layouts.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun FlashcardsDetailsScreen(
    documentId: Int,
    viewModel: FlashcardsViewModel = viewModel(),
    onNavigateUp: () -> Unit
) {
    // Keyed on documentId, so the fetch runs on first composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(documentId) { viewModel.fetchSetDetails(documentId) }
    val details by viewModel.details.collectAsState()
    // One pager state is shared by the compact and expanded branches, so the counter text and the
    // pager always report the same current page.
    val pagerState = rememberPagerState()
    // Scope tied to this composable, used to run the animated page scroll from a card's Next
    // button, because animateScrollToPage is a suspend function and onNext is a plain callback.
    val coroutineScope = rememberCoroutineScope()
    val error by viewModel.error.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(details?.title ?: stringResource(R.string.title_flashcards), overflow = TextOverflow.Ellipsis, maxLines = 1) },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            AdaptiveScaffold(
                compactContent = {
                    Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                        // Order matters: an error wins over everything, even if details were
                        // loaded earlier, and null details with no error are treated as still
                        // loading.
                        when {
                            error != null -> Text(error!!, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                            details == null -> LoadingIndicator()
                            else -> {
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // cardCount is read from details on each recomposition, so a
                                    // new set published by the view model resizes the pager and
                                    // the counter together.
                                    val cardCount = details!!.cards.size
                                    Row(
                                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                                    ) {
                                        // Progress counts the current card as reached: in a set of
                                        // 4 cards, page 0 gives 1/4 = 0.25 and page 3 gives 4/4 =
                                        // 1.0.
                                        LinearProgressIndicator(
                                            progress = { (pagerState.currentPage + 1f) / cardCount },
                                            modifier = Modifier.weight(1f).height(6.dp).clip(CircleShape)
                                        )
                                        // Shown one-based, so the first page of a four-card set
                                        // reads "1 / 4".
                                        Text(
                                            text = "${pagerState.currentPage + 1} / $cardCount",
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.labelMedium
                                        )
                                    }
                                    // Each page builds its own FlippableFlashcard, so answer and
                                    // flip state belong to that page's composition and are not
                                    // kept in the view model.
                                    HorizontalPager(
                                        count = cardCount,
                                        modifier = Modifier.fillMaxWidth().weight(1f),
                                        state = pagerState,
                                        contentPadding = PaddingValues(horizontal = 16.dp)
                                    ) { page ->
                                        val card = details!!.cards[page]
                                        // onNext checks the page this card sits on, not
                                        // pagerState.currentPage. On the last card (page ==
                                        // cardCount - 1), the Next button does nothing.
                                        FlippableFlashcard(
                                            card = card,
                                            onNext = {
                                                if (page < cardCount - 1) {
                                                    coroutineScope.launch { pagerState.animateScrollToPage(page + 1) }
                                                }
                                            },
                                            viewModel = viewModel
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(16.dp))
                                }
                            }
                        }
                    }
                },
                expandedContent = {
                    Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // Same precedence as the compact branch. Because this box aligns to the
                        // top start, the error text and loading indicator are centered explicitly.
                        when {
                            error != null -> Text(error!!, modifier = Modifier.padding(16.dp).align(Alignment.Center), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                            details == null -> LoadingIndicator(modifier = Modifier.align(Alignment.Center))
                            else -> {
                                // The left pane gets a weight of 0.25 in TwoPaneLayout and shows
                                // the set title and position. The right pane holds the pager.
                                TwoPaneLayout(
                                    leftPaneWeight = 0.25f,
                                    leftPane = {
                                        Column(
                                            modifier = Modifier.fillMaxSize().padding(24.dp),
                                            verticalArrangement = Arrangement.spacedBy(16.dp),
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            Text(
                                                text = details?.title ?: "Loading...",
                                                style = MaterialTheme.typography.titleLarge,
                                                fontWeight = FontWeight.Bold
                                            )
                                            HorizontalDivider()
                                            val cardCount = details!!.cards.size
                                            // Reads the same pagerState as the right pane, so
                                            // swiping there updates this counter.
                                            Text(
                                                text = "${pagerState.currentPage + 1} / $cardCount",
                                                style = MaterialTheme.typography.bodyLarge,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant
                                            )
                                        }
                                    },
                                    rightPane = {
                                        Box(
                                            modifier = Modifier.fillMaxSize(),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Column(
                                                modifier = Modifier.fillMaxSize(),
                                                verticalArrangement = Arrangement.Top,
                                                horizontalAlignment = Alignment.CenterHorizontally
                                            ) {
                                                val cardCount = details!!.cards.size
                                                // Wider content padding than the compact pager (32
                                                // dp against 16 dp), giving more side margin around
                                                // the card in the expanded layout.
                                                HorizontalPager(
                                                    count = cardCount,
                                                    modifier = Modifier.fillMaxWidth().weight(1f),
                                                    state = pagerState,
                                                    contentPadding = PaddingValues(horizontal = 32.dp)
                                                ) { page ->
                                                    val card = details!!.cards[page]
                                                    FlippableFlashcard(
                                                        card = card,
                                                        onNext = {
                                                            if (page < cardCount - 1) {
                                                                // Same last-card guard as the compact layout: Next
                                                                // on the final page does not scroll.
                                                                coroutineScope.launch { pagerState.animateScrollToPage(page + 1) }
                                                            }
                                                        },
                                                        viewModel = viewModel
                                                    )
                                                }
                                                Spacer(modifier = Modifier.height(16.dp))
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * Two-sided quiz card. The front lists the question and options A to D. Choosing one locks the
 * options and enables Show answer, which sets isFlipped. The flip animates the rotation from 0 to
 * 180 degrees over 600 ms, and the face drawn switches at 90 degrees. The back shows the correct
 * option, the answer text and the explanation, plus Next (delegated to onNext) and a reset that
 * returns the card to its unanswered front.
 */
@Composable
fun FlippableFlashcard(
    card: Flashcard,
    onNext: () -> Unit,
    viewModel: FlashcardsViewModel = viewModel()
) {
    // Local UI state held by remember. It lasts only as long as this card's composition and is not
    // stored in the view model.
    var isFlipped by remember { mutableStateOf(false) }
    var selectedOption by remember { mutableStateOf<String?>(null) }
    // Picking any option counts as answering. There is no separate confirm step, so the options
    // lock on the first tap.
    val isAnswered = selectedOption != null
    // Plain string equality against the keys "A" to "D" built below, so correctAnswerKey must use
    // exactly those uppercase letters to ever match.
    val isCorrect = selectedOption == card.correctAnswerKey
    // The rotation target is 180 when flipped and 0 otherwise. The tween runs 600 ms in either
    // direction, so the reset button animates the card back too.
    val rotation by animateFloatAsState(targetValue = if (isFlipped) 180f else 0f, animationSpec = tween(600), label = "cardRotation")
    // Explanations are looked up by question text in the view model's map. Null means none has
    // arrived yet, and the back face then shows the loading label. Cards with identical question
    // text share one entry.
    val explanation = viewModel.explanation.collectAsState().value[card.question]
    // Keyed on isFlipped, so the request is made each time the card turns to its back, including a
    // second flip after a reset. Turning to the front launches nothing.
    LaunchedEffect(isFlipped) { if (isFlipped) viewModel.fetchExplanation(card.question, card.answer) }

    val colorScheme = MaterialTheme.colorScheme
    // Face colors animate over the same 600 ms as the rotation, so the tint change runs alongside
    // the turn.
    val faceColor by animateColorAsState(
        targetValue = if (isFlipped) colorScheme.tertiaryContainer else colorScheme.surfaceContainerLow,
        animationSpec = tween(600), label = "faceColor"
    )
    val faceContentColor by animateColorAsState(
        targetValue = if (isFlipped) colorScheme.onTertiaryContainer else colorScheme.onSurface,
        animationSpec = tween(600), label = "faceContentColor"
    )

    Card(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                rotationY = rotation
                // Multiplying by density makes the camera distance scale with screen density; at
                // density 3 the value becomes 36.
                cameraDistance = 12f * density
            },
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = faceColor, contentColor = faceContentColor)
    ) {
        // Faces switch at the edge-on point: up to 90 degrees the front is drawn, and past it the
        // back, so only one face is composed at a time. The back column adds its own 180-degree
        // rotation, so with the card at 180 its text reads the right way round rather than
        // mirrored.
        if (rotation <= 90f) {
            // FRONT FACE: question and multiple-choice options
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                FaceLabel(Icons.Default.Quiz, stringResource(R.string.label_question), faceContentColor)
                Spacer(modifier = Modifier.height(16.dp))
                // weight(1f) lets the question take the leftover height and scroll when long,
                // keeping the options and button on screen.
                Text(
                    text = card.question,
                    modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                    color = faceContentColor,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(20.dp))
                Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                    // The keys are fixed literal strings. Both the selection and the correctness
                    // check compare them with card.correctAnswerKey.
                    listOf("A" to card.optionA, "B" to card.optionB, "C" to card.optionC, "D" to card.optionD)
                        .forEach { (key, value) ->
                            FlashcardOption(
                                key = key,
                                value = value,
                                isSelected = selectedOption == key,
                                isAnswered = isAnswered,
                                isCorrectOption = key == card.correctAnswerKey,
                                onClick = { selectedOption = key }
                            )
                        }
                }
                // The verdict appears only after a choice, and isCorrect picks both the message
                // and its color.
                if (isAnswered) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(if (isCorrect) R.string.label_answer_correct else R.string.label_answer_wrong),
                        color = if (isCorrect) colorScheme.primary else colorScheme.error,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Disabled until an option is chosen, so the back face, and with it the
                // explanation request, can only be reached after answering.
                Button(
                    onClick = { isFlipped = true },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = isAnswered,
                    shape = RoundedCornerShape(16.dp)
                ) {
                    Icon(Icons.Default.Check, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(stringResource(R.string.btn_show_answer))
                }
            }
        } else {
            // BACK FACE: correct answer, explanation, navigation
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp)
                    .graphicsLayer { rotationY = 180f },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                FaceLabel(Icons.Default.CheckCircle, stringResource(R.string.label_answer), faceContentColor)
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Maps the correct key to its option text. A key outside A to D yields an
                    // empty string, so the line below shows just the key followed by a period.
                    val correctOptionText = when (card.correctAnswerKey) {
                        "A" -> card.optionA; "B" -> card.optionB; "C" -> card.optionC; "D" -> card.optionD; else -> ""
                    }
                    Text(
                        text = stringResource(R.string.label_correct_answer),
                        color = faceContentColor.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.labelMedium
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "${card.correctAnswerKey}. $correctOptionText",
                        color = faceContentColor,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = card.answer,
                        color = faceContentColor,
                        style = MaterialTheme.typography.bodyLarge,
                        lineHeight = 26.sp
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    FaceLabel(Icons.Default.Lightbulb, stringResource(R.string.label_explanation), faceContentColor)
                    Spacer(modifier = Modifier.height(8.dp))
                    // Falls back to the loading label while the map has no entry for this
                    // question.
                    Text(
                        text = explanation ?: stringResource(R.string.label_explanation_loading),
                        color = faceContentColor.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodyMedium,
                        lineHeight = 22.sp
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // Next is delegated to the parent, which scrolls the pager. On the last card
                    // the parent ignores it and the card stays flipped.
                    FilledTonalButton(
                        onClick = onNext,
                        modifier = Modifier.weight(1f).height(52.dp),
                        shape = RoundedCornerShape(16.dp)
                    ) { Text(stringResource(R.string.btn_next_card)) }
                    // Clearing both fields returns the card to an unanswered front: the rotation
                    // animates back to 0 and the options unlock. The fetched explanation stays in
                    // the view model.
                    OutlinedButton(
                        onClick = { isFlipped = false; selectedOption = null },
                        modifier = Modifier.height(52.dp),
                        shape = RoundedCornerShape(16.dp)
                    ) { Icon(Icons.Default.Replay, contentDescription = null) }
                }
            }
        }
    }
}

/**
 * Heading row made of an icon and a bold label. Both are tinted with the face's animated content
 * color, so they change with the flip.
 */
@Composable
private fun FaceLabel(icon: ImageVector, text: String, contentColor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = contentColor)
        Text(text = text, color = contentColor, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * One answer row. Before answering, it is a tappable card. Once answered, it is disabled, and its
 * colors, border and trailing icon mark it. The correct option gets primary colors and a check, a
 * wrongly chosen option gets error colors and a cancel icon, and the others stay plain. For
 * example, if the user picks B and the key is C, then C turns primary with a check, B turns error
 * with a cancel, and A and D stay neutral.
 */
@Composable
private fun FlashcardOption(
    key: String,
    value: String,
    isSelected: Boolean,
    isAnswered: Boolean,
    isCorrectOption: Boolean,
    onClick: () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // The correct option is tested first, so when the user picks the right answer, that row shows
    // as correct rather than as a wrong selection.
    val containerColor = when {
        isAnswered && isCorrectOption -> colorScheme.primaryContainer
        isAnswered && isSelected -> colorScheme.errorContainer
        isSelected -> colorScheme.secondaryContainer
        else -> colorScheme.surfaceContainerHigh
    }
    val contentColor = when {
        // Same precedence as containerColor: a row that is both selected and correct gets the
        // primary-container text color.
        isAnswered && (isCorrectOption || isSelected) -> {
            if (isCorrectOption) colorScheme.onPrimaryContainer else colorScheme.onErrorContainer
        }
        isSelected -> colorScheme.onSecondaryContainer
        else -> colorScheme.onSurface
    }
    // The answered correct row and a wrongly selected row get a 2 dp colored border. Every other
    // row keeps a thin, partly transparent outline.
    val borderStroke = when {
        isAnswered && isCorrectOption -> BorderStroke(2.dp, colorScheme.primary)
        isAnswered && isSelected -> BorderStroke(2.dp, colorScheme.error)
        else -> BorderStroke(1.dp, colorScheme.outlineVariant.copy(alpha = 0.6f))
    }
    // enabled = !isAnswered blocks a second tap after a choice, so selectedOption can only change
    // through the reset button on the back face.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = !isAnswered,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor, contentColor = contentColor),
        border = borderStroke
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = key, color = contentColor, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
            // weight(1f) gives the option text all the width between the key and the icon, letting
            // long text wrap without pushing the icon off the row.
            Text(text = value, modifier = Modifier.weight(1f), color = contentColor, style = MaterialTheme.typography.bodyMedium)
            if (isAnswered && isCorrectOption) {
                Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor)
            } else if (isAnswered && isSelected) {
                Icon(imageVector = Icons.Default.Cancel, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor)
            }
        }
    }
}
