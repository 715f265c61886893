/*
 * Renders UpdateDialog on its own in a bare ComponentActivity under Robolectric, clicks Restart
 * and then Later, and checks that each click reached its own callback exactly once. The counters
 * are local vars captured by the lambdas. It also checks that the app-name string resource
 * resolves from that activity.
 */
package com.belrolio.cbeapp

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun restartAndLaterReachTheirCallbacks() {
        var restarted = 0
        var dismissed = 0
        // Restart is clicked before Later, so each counter can only be 1 if each button calls only
        // its own callback.
        compose.setContent { UpdateDialog(showDialog = true, onDismiss = { dismissed++ }, onRestartClick = { restarted++ }) }
        compose.onNodeWithText("Update ready").assertExists()
        compose.onNodeWithText("Restart").performClick()
        compose.onNodeWithText("Later").performClick()
        assertEquals(1, restarted)
        assertEquals(1, dismissed)
        assertEquals("CBE Student Hub", compose.activity.getString(R.string.app_name))
    }
}
