package com.belrolio.cbeapp.ui.auth

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.FlipToFront
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belrolio.cbeapp.R

/**
 * This object holds composable lambdas that capture nothing. Each one is built once and shared by
 * every call site.
 */
internal object ComposableSingletonsSignInScreenKt {
    private val `_lambda$-1160305388`: @Composable () -> Unit = {
        SignInBrandPanel()
    }

    /**
     * The public getter name replaces the '-' of a negative key with '_'. For example,
     * lambda$_1160305388 returns _lambda$-1160305388. Keys that are not negative keep the same
     * name.
     */
    internal val `lambda$_1160305388`: @Composable () -> Unit
        get() = `_lambda$-1160305388`
    private val `_lambda$14705286`: @Composable () -> Unit = {
        SignInWordmark()
    }

    internal val `lambda$14705286`: @Composable () -> Unit
        get() = `_lambda$14705286`
    private val `_lambda$-1484028035`: @Composable () -> Unit = {
        SignInHeadline()
    }

    internal val `lambda$_1484028035`: @Composable () -> Unit
        get() = `_lambda$-1484028035`
    private val `_lambda$25993790`: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.Outlined.AutoStories,
            stringResource(R.string.onb_card_documents_title),
            stringResource(R.string.onb_card_documents_desc),
        )
    }

    internal val `lambda$25993790`: @Composable () -> Unit
        get() = `_lambda$25993790`
    private val `_lambda$1536015615`: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.Outlined.FlipToFront,
            stringResource(R.string.onb_card_flashcards_title),
            stringResource(R.string.onb_card_flashcards_desc),
        )
    }

    internal val `lambda$1536015615`: @Composable () -> Unit
        get() = `_lambda$1536015615`
    private val `_lambda$-1248929856`: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.Default.CalendarMonth,
            stringResource(R.string.onb_card_timetable_title),
            stringResource(R.string.onb_card_timetable_desc),
        )
    }

    internal val `lambda$_1248929856`: @Composable () -> Unit
        get() = `_lambda$-1248929856`
    private val `_lambda$261091969`: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.AutoMirrored.Outlined.MenuBook,
            stringResource(R.string.feature_books),
            stringResource(R.string.feature_books_desc),
        )
    }

    internal val `lambda$261091969`: @Composable () -> Unit
        get() = `_lambda$261091969`
    private val `_lambda$1771113794`: @Composable () -> Unit = {
        SignInChipRow()
    }

    internal val `lambda$1771113794`: @Composable () -> Unit
        get() = `_lambda$1771113794`
    private val `_lambda$-1569701505`: @Composable FlowRowScope.() -> Unit = {
        // The chips have no keys, so each Surface below is matched to its chip by position alone.
        val chips =
            listOf(
                stringResource(R.string.onb_chip_scholarships),
                stringResource(R.string.onb_chip_internships),
                stringResource(R.string.onb_chip_alerts),
                stringResource(R.string.onb_chip_widget),
            )

        // The order of the list is the on-screen order.
        chips.forEach { chip ->
            Surface(
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
            ) {
                Text(
                    chip,
                    Modifier.padding(14.dp, 8.dp),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }

    internal val `lambda$_1569701505`: @Composable FlowRowScope.() -> Unit
        get() = `_lambda$-1569701505`
    private val
            /**
             * AnimatedContent can compose this lambda for the outgoing and incoming states at the
             * same time during a transition. The body must therefore depend only on the `loading`
             * argument it is given, not on outside state.
             */
            `_lambda$1893759725`: @Composable AnimatedContentScope.(Boolean) -> Unit = { loading ->
        // true shows LoadingDots in place of the button content, and false shows the Google icon
        // and label.
        if (loading) {
            LoadingDots()
        } else {
            // There is a 12 dp gap between the icon and the label, and both are centred
            // vertically.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Color.Unspecified as the tint draws the painter with its own colours instead of
                // tinting it with the content colour.
                Icon(
                    painterResource(R.drawable.google_icon),
                    stringResource(R.string.desc_google_logo),
                    Modifier.size(24.dp),
                    Color.Unspecified,
                )
                Text(
                    stringResource(R.string.btn_continue_with_google),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }

    internal val `lambda$1893759725`: @Composable AnimatedContentScope.(Boolean) -> Unit
        get() = `_lambda$1893759725`
}
