package com.belrolio.cbeapp

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import org.robolectric.Shadows.shadowOf

/** Waits up to 10 s, running the main looper too, where the view models' coroutines resume. */
fun ComposeTestRule.waitUntilLooped(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntilLooped { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(description: String) =
    waitUntilLooped { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

/** How many nodes show [text] now. */
fun ComposeTestRule.count(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().size

fun ComposeTestRule.waitGone(text: String) = waitUntilLooped { count(text) == 0 }
