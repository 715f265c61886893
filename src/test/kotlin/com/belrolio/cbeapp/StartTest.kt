/*
 * Runs MainActivity's start under Robolectric in three sign-in states, each set by its own
 * BackendRule: signed out, signed in without a pass, and signed in with a pass. The signed-out
 * user reaches the paywall after signing in. Without a pass, a deep link and a notification route
 * both land on the paywall. With a pass, the same link opens its screen, and a cold start walks
 * the bottom bar, the menu, search and chat. It also checks that menu events from the shell's
 * ViewModel reach the activity.
 */
package com.belrolio.cbeapp

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start: MainActivity's routing by sign-in, pass, deep link and notification route, and the main shell.

@RunWith(RobolectricTestRunner::class)
class StartNewUserTest {
        /**
         * Order 0 starts the server before the compose rule launches the activity.
         */
        @get:Rule(order = 0)
        val backend = BackendRule(signedIn = false)

        /**
         * This rule launches MainActivity itself; the other classes use an empty rule so that they
         * can launch it with their own intents.
         */
        @get:Rule(order = 1)
        val compose = createAndroidComposeRule<MainActivity>()

        @Test
        fun signingInLeadsToThePaywall() {
            compose.waitForText("Continue with Google")
            compose.onNodeWithText("Continue with Google").performClick()
            compose.waitForText("Get the CBE pass")
        }
    }

@RunWith(RobolectricTestRunner::class)
class StartWithoutPassTest {
        @get:Rule(order = 0)
        val backend = BackendRule()

        @get:Rule(order = 1)
        val compose = createEmptyComposeRule()

        private lateinit var scenario: ActivityScenario<MainActivity>

        /** Finished, so that its session ends before the next test starts one. */
        @After
        fun close() = scenario.close()

        /**
         * Builds an explicit intent to MainActivity and lets the caller add the action, data or
         * extras.
         */
        private fun launch(intent: Intent.() -> Unit) {
            scenario = ActivityScenario.launch(Intent(backend.context, MainActivity::class.java).apply(intent))
        }

        @Test
        fun aDeepLinkLandsOnThePaywall() {
            launch { action = Intent.ACTION_VIEW; data = Uri.parse("https://links.example/dashboard") }
            compose.waitForText("Get the CBE pass")
        }

        @Test
        fun aNotificationRouteLandsOnThePaywall() {
            // The route travels as an extra, with no data URI.
            launch { putExtra(MainActivity.EXTRA_ROUTE, "dashboard") }
            compose.waitForText("Get the CBE pass")
        }
    }

@RunWith(RobolectricTestRunner::class)
class StartWithPassTest {
        @get:Rule(order = 0)
        val backend = BackendRule(withPass = true)

        @get:Rule(order = 1)
        val compose = createEmptyComposeRule()

        private lateinit var scenario: ActivityScenario<MainActivity>

        @After
        fun close() = scenario.close()

        @Test
        fun aDeepLinkOpensItsScreen() {
            scenario = ActivityScenario.launch(
                Intent(backend.context, MainActivity::class.java)
                    .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://links.example/dashboard"))
            )
            // With a pass, the same link that lands on the paywall above opens the dashboard.
            compose.waitForText("Dashboard")
        }

        @Test
        fun coldStartOpensTheMainShellAndItsActions() {
            scenario = ActivityScenario.launch(MainActivity::class.java)
            compose.waitForText("CBE Student Hub")

            // The bottom bar items are found by content description.
            compose.onNodeWithContentDescription("Practice").performClick()
            compose.waitForText("Practice")
            compose.onNodeWithContentDescription("Home").performClick()

            compose.onNodeWithContentDescription("More options").performClick()
            compose.waitForText("My profile")
            compose.onNodeWithText("Settings").performClick()
            compose.waitForText("Theme")
            // Back is sent through the dispatcher so the app's own back handling runs.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

            // Waits for the home screen's search icon before tapping, because the back navigation
            // completes later.
            compose.waitForDescription("Search")
            compose.onNodeWithContentDescription("Search").performClick()
            compose.waitForText("Hot and popular")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForDescription("Chat")
            compose.onNodeWithContentDescription("Chat").performClick()
            compose.waitForText("Chats")
        }

        @Test
        fun theMenuEventsReachTheHost() {
            scenario = ActivityScenario.launch(MainActivity::class.java)
            compose.waitForText("CBE Student Hub")
            scenario.onActivity { activity ->
                val events = androidx.lifecycle.ViewModelProvider(activity)["main:${backend.uid}", com.belrolio.cbeapp.viewmodels.MainViewModel::class.java]
                events.onEvent(com.belrolio.cbeapp.viewmodels.MainScreenEvent.EmailUs)
            }
            // Polled because the event is delivered asynchronously; peek leaves the intent in
            // place for the check below.
            compose.waitUntilLooped {
                var action: String? = null
                scenario.onActivity { action = shadowOf(it).peekNextStartedActivity()?.action }
                action == Intent.ACTION_SENDTO
            }
            // nextStartedActivity consumes the intent peeked above.
            scenario.onActivity { assertEquals("mailto:support@studenthub.example", shadowOf(it).nextStartedActivity.dataString) }

            // On a device with no mail app the event is dropped, and the next event still reaches the host.
            scenario.onActivity { activity ->
                shadowOf(activity.application).checkActivities(true)
                // Robolectric now makes startActivity throw when no activity resolves the intent,
                // so the mail event fails in the host.
                val events = androidx.lifecycle.ViewModelProvider(activity)["main:${backend.uid}", com.belrolio.cbeapp.viewmodels.MainViewModel::class.java]
                events.onEvent(com.belrolio.cbeapp.viewmodels.MainScreenEvent.EmailUs)
                // The changelog dialog appearing shows that the host kept collecting after the
                // failed event.
                events.onEvent(com.belrolio.cbeapp.viewmodels.MainScreenEvent.ShowChangelog)
            }
            compose.waitForText("What's new")
        }
    }
