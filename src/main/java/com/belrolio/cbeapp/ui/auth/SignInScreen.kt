/*
 * Draws the sign-in screen and starts Google sign-in from it. SignInScreen collects
 * SignInViewModel state, shows only a loading indicator while the session check runs, shows errors
 * as toasts, and calls onSignInSuccess once signInAndSyncSuccess turns true. A button click sets
 * loading on the view model, then launches signInWithGoogle in a composition-scoped coroutine with
 * a CredentialManager remembered for the screen. SignInScreenContent hands the same isLoading flag
 * and click callback to a compact single-column layout and a two-pane layout through
 * AdaptiveScaffold. Both layouts are built from the wordmark, headline, feature rows and
 * SignInActions, whose GoogleSignInButton swaps its label for LoadingDots while loading.
 */
package com.belrolio.cbeapp.ui.auth

import android.widget.Toast
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.FlipToFront
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.ui.adaptive.AdaptiveScaffold
import com.belrolio.cbeapp.ui.adaptive.TwoPaneLayout
import com.belrolio.cbeapp.ui.components.StaggeredEntry
import kotlinx.coroutines.launch

/**
 * Entry point for the screen; the default view model comes from viewModel(), so it is scoped to
 * the nearest ViewModelStoreOwner and survives recomposition and configuration changes. The caller
 * only supplies what happens after a successful sign-in and sync.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun SignInScreen(
    viewModel: SignInViewModel = viewModel(),
    onSignInSuccess: () -> Unit
) {
    // Each new state emission triggers recomposition, so every branch below reads a consistent
    // snapshot of isCheckingAuth, isLoading, signInError and signInAndSyncSuccess.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept in remember so one CredentialManager is built per composition of this screen instead of
    // on every recomposition.
    val credentialManager = remember { CredentialManager.create(context) }

    // Show error message
    LaunchedEffect(state.signInError) {
        // The effect restarts only when signInError changes, so the same error string emitted
        // twice in a row produces a single toast; a null value (no error) shows nothing. The error
        // text is formatted into the error_auth_failed string resource.
        state.signInError?.let { error ->
            Toast.makeText(context, context.getString(R.string.error_auth_failed, error), Toast.LENGTH_LONG).show()
        }
    }

    // Handle success
    LaunchedEffect(state.signInAndSyncSuccess) {
        // The effect also runs once on entry with the initial value, so this check keeps that
        // first pass from navigating while the flag is still false. While the flag stays true and
        // the screen stays composed, the callback fires once.
        if (state.signInAndSyncSuccess) {
            onSignInSuccess()
        }
    }

    // Waiting for session check to complete
    if (state.isCheckingAuth) {
        // While the session check is pending, this fills the screen with a centered indicator and
        // nothing else.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            LoadingIndicator()
        }
        // The early return skips SignInScreenContent entirely, so the sign-in button cannot be
        // pressed before the session check finishes.
        return
    }

    // Loading is set before the coroutine is launched, so the button disables on the next frame
    // even before signInWithGoogle begins. Because the scope comes from rememberCoroutineScope,
    // the launched work is cancelled if the screen leaves composition.
    SignInScreenContent(
        isLoading = state.isLoading,
        onGoogleSignInClicked = {
            viewModel.setLoading(true)
            scope.launch {
                signInWithGoogle(context, credentialManager, viewModel)
            }
        }
    )
}

@Composable
private fun SignInScreenContent(isLoading: Boolean, onGoogleSignInClicked: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // Top-to-bottom gradient from primaryContainer at 32% alpha into surface and then
    // surfaceContainerLowest, drawn behind both layouts.
    val background = Brush.verticalGradient(
        listOf(
            colors.primaryContainer.copy(alpha = 0.32f),
            colors.surface,
            colors.surfaceContainerLowest,
        )
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both layouts get the same isLoading and click callback, so a layout switch mid-sign-in
        // keeps the button disabled. The brand panel is passed as the left pane with leftPaneWeight
        // 0.45.
        AdaptiveScaffold(
            compactContent = { SignInCompactLayout(isLoading, onGoogleSignInClicked) },
            expandedContent = {
                TwoPaneLayout(leftPaneWeight = 0.45f, leftPane = { SignInBrandPanel() }) {
                    SignInActionPanel(isLoading, onGoogleSignInClicked)
                }
            },
        )
    }
}

@Composable
private fun SignInCompactLayout(isLoading: Boolean, onGoogleSignInClicked: () -> Unit) {
    // safeDrawingPadding keeps everything clear of system bars and cutouts. The outer column
    // splits the height between a scrolling content area and the action block pinned beneath it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives this column all height left after SignInActions is measured, so only
        // the wordmark and feature rows scroll and the button always stays visible at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(40.dp))
            // StaggeredEntry indices run 0 through 6 in top-to-bottom order; keep them sequential
            // when adding or reordering rows.
            StaggeredEntry(0) { SignInWordmark() }

            Spacer(Modifier.height(26.dp))
            StaggeredEntry(1) { SignInHeadline() }

            Spacer(Modifier.height(26.dp))
            StaggeredEntry(2) {
                SignInFeatureRow(
                    icon = Icons.Outlined.AutoStories,
                    title = androidx.compose.ui.res.stringResource(R.string.onb_card_documents_title),
                    description = androidx.compose.ui.res.stringResource(R.string.onb_card_documents_desc)
                )
            }

            Spacer(Modifier.height(12.dp))
            StaggeredEntry(3) {
                SignInFeatureRow(
                    icon = Icons.Outlined.FlipToFront,
                    title = androidx.compose.ui.res.stringResource(R.string.onb_card_flashcards_title),
                    description = androidx.compose.ui.res.stringResource(R.string.onb_card_flashcards_desc)
                )
            }

            Spacer(Modifier.height(12.dp))
            StaggeredEntry(4) {
                SignInFeatureRow(
                    icon = Icons.Default.CalendarMonth,
                    title = androidx.compose.ui.res.stringResource(R.string.onb_card_timetable_title),
                    description = androidx.compose.ui.res.stringResource(R.string.onb_card_timetable_desc)
                )
            }

            Spacer(Modifier.height(12.dp))
            StaggeredEntry(5) {
                SignInFeatureRow(
                    icon = Icons.Outlined.MenuBook,
                    title = androidx.compose.ui.res.stringResource(R.string.feature_books),
                    description = androidx.compose.ui.res.stringResource(R.string.feature_books_desc)
                )
            }

            // The gap before the last feature row is 18dp rather than the 12dp used between the
            // other rows.
            Spacer(Modifier.height(18.dp))
            StaggeredEntry(6) {
                SignInFeatureRow(
                    icon = Icons.Outlined.EmojiEvents,
                    title = androidx.compose.ui.res.stringResource(R.string.feature_earn),
                    description = androidx.compose.ui.res.stringResource(R.string.feature_earn_desc_amp)
                )
            }

            Spacer(Modifier.height(28.dp))
        }

        // Placed outside the scrolling column, so long content or small screens never push the
        // button off screen; it gets 24dp side and 18dp vertical padding.
        SignInActions(
            isLoading = isLoading,
            onGoogleSignInClicked = onGoogleSignInClicked,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp)
        )
    }
}

/**
 * A 48dp tinted tile with 14dp corners holds the 38dp logo, leaving a 5dp margin on each side,
 * next to the app name and a smaller subtitle line.
 */
@Composable
internal fun SignInWordmark() {
    val colors = MaterialTheme.colorScheme
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(colors.primaryContainer.copy(alpha = 0.55f)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = androidx.compose.ui.res.stringResource(R.string.desc_app_logo),
                modifier = Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)),
            )
        }
        Spacer(Modifier.width(14.dp))
        Column {
            Text(
                text = androidx.compose.ui.res.stringResource(R.string.app_name),
                color = colors.onSurface,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                text = androidx.compose.ui.res.stringResource(R.string.signin_wordmark_sub),
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * Renders the welcome subtitle as one body-large line in a Column; it is used by both the compact
 * layout and the brand panel.
 */
@Composable
internal fun SignInHeadline() {
    val colors = MaterialTheme.colorScheme
    Column {
        Text(
            text = androidx.compose.ui.res.stringResource(R.string.onb_welcome_subtitle),
            color = colors.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SignInChipRow() {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
    }
}

/**
 * Renders one feature as a rounded card: a 42dp tinted circle with a 20dp primary-tinted icon,
 * then a bold title above a smaller description. The caller's modifier is applied before
 * fillMaxWidth, so callers can add padding or constraints but the card always takes the available
 * width.
 */
@Composable
internal fun SignInFeatureRow(
    icon: ImageVector,
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.colorScheme

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = colors.surfaceContainerLowest.copy(alpha = 0.9f),
        border = BorderStroke(1.dp, colors.outlineVariant.copy(alpha = 0.5f)),
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .background(colors.primaryContainer.copy(alpha = 0.55f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // No content description is given, so accessibility services read only the title
                // and description text of the row.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colors.primary,
                )
            }
            Spacer(Modifier.width(14.dp))
            Column {
                Text(
                    text = title,
                    color = colors.onSurface,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = description,
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Groups the Google button with a lock icon and secure-sign-in note underneath. The caller's
 * modifier decides the outer constraints: padding in the compact layout, a 380dp width cap in the
 * action panel.
 */
@Composable
private fun SignInActions(
    isLoading: Boolean,
    onGoogleSignInClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        GoogleSignInButton(
            isLoading = isLoading,
            onClick = onGoogleSignInClicked
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = androidx.compose.ui.res.stringResource(R.string.signin_secure_note),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Left pane of the two-pane layout, showing the same wordmark, headline and five feature rows as
 * the compact layout but with no StaggeredEntry wrappers and 12dp gaps throughout. It scrolls
 * vertically so short windows do not clip the rows, and it is centered vertically inside 48dp
 * padding.
 */
@Composable
internal fun SignInBrandPanel() {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        SignInWordmark()
        Spacer(Modifier.height(26.dp))
        SignInHeadline()
        Spacer(Modifier.height(26.dp))
        SignInFeatureRow(
            icon = Icons.Outlined.AutoStories,
            title = androidx.compose.ui.res.stringResource(R.string.onb_card_documents_title),
            description = androidx.compose.ui.res.stringResource(R.string.onb_card_documents_desc)
        )
        Spacer(Modifier.height(12.dp))
        SignInFeatureRow(
            icon = Icons.Outlined.FlipToFront,
            title = androidx.compose.ui.res.stringResource(R.string.onb_card_flashcards_title),
            description = androidx.compose.ui.res.stringResource(R.string.onb_card_flashcards_desc)
        )
        Spacer(Modifier.height(12.dp))
        SignInFeatureRow(
            icon = Icons.Default.CalendarMonth,
            title = androidx.compose.ui.res.stringResource(R.string.onb_card_timetable_title),
            description = androidx.compose.ui.res.stringResource(R.string.onb_card_timetable_desc)
        )
        Spacer(Modifier.height(12.dp))
        SignInFeatureRow(
            icon = Icons.Outlined.MenuBook,
            title = androidx.compose.ui.res.stringResource(R.string.feature_books),
            description = androidx.compose.ui.res.stringResource(R.string.feature_books_desc)
        )
        Spacer(Modifier.height(12.dp))
        SignInFeatureRow(
            icon = Icons.Outlined.EmojiEvents,
            title = androidx.compose.ui.res.stringResource(R.string.feature_earn),
            description = androidx.compose.ui.res.stringResource(R.string.feature_earn_desc_amp)
        )
    }
}

/**
 * Right pane of the two-pane layout, centering a title, a subtitle and the actions. Unlike the
 * brand panel it applies safeDrawingPadding, so the button avoids system bars on this side.
 */
@Composable
private fun SignInActionPanel(
    isLoading: Boolean,
    onGoogleSignInClicked: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .padding(horizontal = 48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = androidx.compose.ui.res.stringResource(R.string.signin_action_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = androidx.compose.ui.res.stringResource(R.string.signin_action_sub),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(36.dp))
        // SignInActions fills its width internally, so with this cap the button grows with the
        // pane up to 380dp wide and then stops.
        SignInActions(
            isLoading = isLoading,
            onGoogleSignInClicked = onGoogleSignInClicked,
            modifier = Modifier.widthIn(max = 380.dp),
        )
    }
}

/**
 * Full-width 58dp outlined button that shrinks slightly and shows animated dots instead of its
 * label while a sign-in is in progress.
 */
@Composable
private fun GoogleSignInButton(isLoading: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme

    // Animates toward 0.97 while loading with a medium-bouncy spring; for example, the 58dp button
    // draws about 56.3dp tall. Scaling only affects drawing, so the layout around the button does
    // not shift.
    val buttonScale by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (isLoading) 0.97f else 1f,
        animationSpec = androidx.compose.animation.core.spring(
            dampingRatio = androidx.compose.animation.core.Spring.DampingRatioMediumBouncy,
            stiffness = androidx.compose.animation.core.Spring.StiffnessMedium
        ),
        label = "buttonScale"
    )

    // Clicks are blocked twice while loading: enabled = false stops the Surface from reacting, and
    // the lambda's own check ignores any call that still arrives.
    Surface(
        onClick = { if (!isLoading) onClick() },
        enabled = !isLoading,
        shape = RoundedCornerShape(18.dp),
        color = colors.surfaceContainerLowest,
        contentColor = colors.onSurface,
        border = androidx.compose.foundation.BorderStroke(1.dp, colors.outlineVariant),
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .scale(buttonScale),
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Cross-fades between the label and the dots whenever isLoading flips, with 200ms
            // fade-in and fade-out running at the same time. The loading parameter is the animated
            // target, so each outgoing and incoming frame draws the content for its own state.
            androidx.compose.animation.AnimatedContent(
                targetState = isLoading,
                transitionSpec = {
                    androidx.compose.animation.fadeIn(
                        androidx.compose.animation.core.tween(200)
                    ) togetherWith androidx.compose.animation.fadeOut(
                        androidx.compose.animation.core.tween(200)
                    )
                },
                label = "buttonContent"
            ) { loading ->
                if (loading) {
                    LoadingDots()
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        com.belrolio.cbeapp.ui.components.GoogleMark(Modifier.size(22.dp))
                        Spacer(Modifier.width(12.dp))
                        Text(
                            text = androidx.compose.ui.res.stringResource(R.string.btn_continue_with_google),
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * Three 8dp primary-colored dots, 6dp apart, bobbing up and down on one shared infinite
 * transition.
 */
@Composable
internal fun LoadingDots() {
    val infinite = rememberInfiniteTransition(label = "dots")
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each dot moves from 0 to -8dp (upward) over 400ms and back, for an 800ms cycle. Start
        // offsets of 0, 133 and 266ms for dots 0, 1 and 2 make them rise one after another as a
        // wave.
        repeat(3) { i ->
            val offset by infinite.animateFloat(
                initialValue = 0f,
                targetValue = -8f,
                animationSpec = infiniteRepeatable(
                    animation = tween(400, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(i * 133)
                ),
                label = "dot$i"
            )
            // The offset modifier moves the dot only at placement, so the Row's measured height
            // stays at 8dp while the dots bounce and the button's content does not jump.
            Box(
                Modifier
                    .offset(y = offset.dp)
                    .size(8.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
            )
        }
    }
}
