/*
 * Shows or hides a bottom bar by writing a shared Boolean state from nested scroll events.
 * Positive y deltas show it and negative ones hide it. No scroll or fling is ever consumed.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

class BottomBarNestedScrollConnection(
    private val isBottomBarVisibleState: androidx.compose.runtime.MutableState<Boolean>
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Only user drags switch the bar here, and a zero y delta leaves it unchanged.
        if (source == NestedScrollSource.UserInput) {
            if (available.y > 0) {
                isBottomBarVisibleState.value = true
            } else if (available.y < 0) {
                isBottomBarVisibleState.value = false
            }
        }
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // Flings need more than 100 of y velocity either way, so -80 keeps the bar as it was while
        // -150 hides it.
        if (available.y < -100) {
            isBottomBarVisibleState.value = false
        } else if (available.y > 100) {
            isBottomBarVisibleState.value = true
        }
        return Velocity.Zero
    }
}
