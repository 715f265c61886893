/*
 * Supplies the sign-in screen's pieces as ready-made composable values that a layout can take as
 * slot arguments. Most of them just call another sign-in composable, and the four feature rows
 * differ only in their icon and two string resources. `chips` needs a `FlowRowScope` receiver, so
 * it only works inside a `FlowRow`. `googleButtonContent` needs an `AnimatedContentScope` and a
 * Boolean, so it is meant as the content of `AnimatedContent` keyed on the loading state. Every
 * string is looked up with `stringResource` during composition, so the text follows the current
 * locale.
 */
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
internal object SignInScreenParts {
    internal val brandPanel: @Composable () -> Unit = {
        SignInBrandPanel()
    }

    internal val wordmark: @Composable () -> Unit = {
        SignInWordmark()
    }

    internal val headline: @Composable () -> Unit = {
        SignInHeadline()
    }

    /**
     * Arguments are passed by position: icon, title, then description, so swapping the two strings
     * would show the description as the title.
     */
    internal val documentsFeature: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.Outlined.AutoStories,
            stringResource(R.string.onb_card_documents_title),
            stringResource(R.string.onb_card_documents_desc),
        )
    }

    internal val flashcardsFeature: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.Outlined.FlipToFront,
            stringResource(R.string.onb_card_flashcards_title),
            stringResource(R.string.onb_card_flashcards_desc),
        )
    }

    /**
     * This icon comes from the filled set, while the other three feature rows use outlined icons.
     */
    internal val timetableFeature: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.Default.CalendarMonth,
            stringResource(R.string.onb_card_timetable_title),
            stringResource(R.string.onb_card_timetable_desc),
        )
    }

    /**
     * The auto-mirrored icon is flipped in right-to-left layouts.
     */
    internal val booksFeature: @Composable () -> Unit = {
        SignInFeatureRow(
            Icons.AutoMirrored.Outlined.MenuBook,
            stringResource(R.string.feature_books),
            stringResource(R.string.feature_books_desc),
        )
    }

    internal val chipRow: @Composable () -> Unit = {
        SignInChipRow()
    }

    /**
     * `FlowRow` moves a chip to a new line when the current line has no room left, so long
     * translated labels wrap instead of overflowing.
     */
    internal val chips: @Composable FlowRowScope.() -> Unit = {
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
                // The first two `dp` values are horizontal and vertical padding: 14 dp on the left
                // and right, 8 dp on the top and bottom.
                Text(
                    chip,
                    Modifier.padding(14.dp, 8.dp),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }

    /**
     * The Boolean is the `AnimatedContent` target state: true shows `LoadingDots`, and false shows
     * the logo and label, with the change between them animated.
     */
    internal val googleButtonContent: @Composable AnimatedContentScope.(Boolean) -> Unit = { loading ->
        if (loading) {
            LoadingDots()
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // `Color.Unspecified` disables tinting, so the logo keeps its own colors instead
                // of taking the content color.
                Icon(
                    painterResource(R.drawable.google_icon),
                    stringResource(R.string.desc_google_logo),
                    Modifier.size(24.dp),
                    Color.Unspecified,
                )
                // The explicit `fontWeight` overrides the weight in `titleMedium`, so the label is
                // semi-bold whatever the theme sets.
                Text(
                    stringResource(R.string.btn_continue_with_google),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}
