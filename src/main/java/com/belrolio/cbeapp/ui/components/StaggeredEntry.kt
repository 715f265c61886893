package com.belrolio.cbeapp.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Staggered entrance animation for list items.
 *
 * Each item fades in and slides up based on its index within the list.
 * The first six items are delayed by 50 ms per index; items beyond that animate at no delay.
 *
 * Usage:
 * ```
 * items.forEachIndexed { index, item ->
 *     StaggeredEntry(index = index) {
 *         MyCard(item)
 *     }
 * }
 * ```
 *
 * @param index Zero-based position in the list — drives the stagger timing.
 * @param spacing Vertical spacing between the children of the content column.
 * @param active When false, the item is hidden again; when true, it plays the entrance animation once.
 */
@Composable
fun StaggeredEntry(
    index: Int,
    modifier: Modifier = Modifier,
    spacing: Dp = 0.dp,
    active: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Saved across recreation, so an item that has already appeared does not replay its entrance.
    var shown by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(index, active) {
        // Once shown, a later index change alone does not replay the entrance.
        if (active && !shown) {
            // Index 0 gets no delay and index 5 waits 250 ms; from index 6 on, the delay drops
            // back to zero.
            val delayMs = if (index < 6) index * 50L else 0L
            delay(delayMs)
            shown = true
        } else if (!active) {
            shown = false
        }
    }

    val alpha = animateFloatAsState(
        targetValue = if (shown) 1f else 0f,
        animationSpec = spring(stiffness = 400f),
        label = "stagger",
    )

    // The offset is in pixels, not dp: items rise from 48 px below their resting place.
    val translateY = animateFloatAsState(
        targetValue = if (shown) 0f else 48f,
        animationSpec = spring(stiffness = 400f),
        label = "staggerOffset",
    )

    Column(
        modifier = modifier.graphicsLayer {
            // Reading the values inside this block means animation frames update only the layer,
            // not the composition.
            this.alpha = alpha.value
            this.translationY = translateY.value
        },
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        content()
    }
}
