package com.belrolio.cbeapp.ui.adaptive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.window.core.layout.WindowWidthSizeClass

/**
 * A wrapper that switches between [compactContent] (phone) and [expandedContent]
 * (tablet/desktop) based on the current window size class.
 */
@Composable
fun AdaptiveScaffold(
    compactContent: @Composable () -> Unit,
    expandedContent: @Composable () -> Unit,
) {
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
    // Only COMPACT width counts as narrow; MEDIUM already gets the expanded layout.
    val isWide = windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.MEDIUM ||
        windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.EXPANDED

    // A window resize that crosses a size class swaps branches, and the remembered state inside
    // the branch that leaves is dropped.
    if (isWide) expandedContent() else compactContent()
}

/**
 * A two-pane layout for wider screens with a configurable proportional left pane.
 */
@Composable
fun TwoPaneLayout(
    modifier: Modifier = Modifier,
    leftPaneWeight: Float = 0.3f,
    leftPane: @Composable () -> Unit,
    rightPane: @Composable () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        WeightedPane(
            weight = leftPaneWeight,
            color = colorScheme.background,
            content = leftPane,
        )
        // Row weights must be greater than zero, so leftPaneWeight has to lie strictly between 0
        // and 1. With the default 0.3, the right pane gets 0.7 and the row is split 30/70.
        WeightedPane(
            weight = 1f - leftPaneWeight,
            color = colorScheme.surfaceContainerLow.copy(alpha = 0.5f),
            content = rightPane,
        )
    }
}

/**
 * A pane filling its weighted share of the row, drawn on a surface of the given [color].
 */
@Composable
private fun RowScope.WeightedPane(
    weight: Float,
    color: Color,
    content: @Composable () -> Unit,
) {
    // The weight sets this pane's width share, and fillMaxSize stretches it to the row's full
    // height.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .weight(weight),
        color = color,
    ) {
        content()
    }
}

/**
 * Returns true if the current screen is wide enough for a two-pane layout.
 */
@Composable
fun isExpandedScreen(): Boolean {
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
    // Keep this rule in step with AdaptiveScaffold so both agree on "wide".
    return windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.MEDIUM ||
        windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.EXPANDED
}
