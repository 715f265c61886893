/*
 * Drives the app from its first screen through sign-in, onboarding, the pass paywall and a
 * subscription deep link, checking both the screens and the records the backend holds. In each
 * class, BackendRule has order 0 and the compose rule order 1. The lower order makes the backend
 * the outer rule, so it is ready before the activity launches. Every wait goes through
 * waitUntilLooped, which also runs the main looper where the view models resume. The payment and
 * poll timers are moved on by advancing the looper clock with idleFor rather than by waiting in
 * real time.
 */
package com.belrolio.cbeapp.access

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.count
import com.belrolio.cbeapp.ui.auth.SignInViewModel
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitGone
import com.belrolio.cbeapp.waitUntilLooped
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// Issue 9 from the start: sign-in (StartTest reaches the paywall), the pass paywall, onboarding and the subscription screen.

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0)
    val backend = BackendRule(signedIn = false)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun pickTheAccountAgain() {
        // System properties persist across the tests of this process, so an account choice made by
        // one test would otherwise carry into the next.
        System.clearProperty("standin.google.account")
    }

    private fun tapGoogle() {
        compose.waitForText("Continue with Google")
        compose.onNodeWithText("Continue with Google").performClick()
    }

    @Test
    fun aCancelledPickStaysOnSignInWithoutAMessage() {
        System.setProperty("standin.google.account", "")
        tapGoogle()
        // Taken from the activity's view-model store, so this is the SignInViewModel instance kept
        // there.
        val signIn = ViewModelProvider(compose.activity)[SignInViewModel::class.java]
        // Waits for loading to end so the null-user and no-toast checks see the settled outcome,
        // not a moment before sign-in has finished.
        compose.waitUntilLooped { !signIn.state.value.isLoading }
        compose.waitForText("Continue with Google")
        assertNull(Firebase.auth.currentUser)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun aFailedSyncShowsTheSignInError() {
        // With the server stopped, the sync after the account pick fails, and that failure is what
        // the toast should report.
        backend.server.stop()
        tapGoogle()
        compose.waitUntilLooped { ShadowToast.getTextOfLatestToast()?.startsWith("Sign-in failed: Backend Error") == true }
        compose.waitForText("Continue with Google")
    }

    @Test
    fun aPassHolderWithoutACourseIsOnboardedAfterSignIn() {
        onboardToThePaywall()
        val user = backend.state.users.getValue(backend.uid)
        // All three fields are compared in one list, so a mismatch shows every stored value at
        // once.
        assertEquals(listOf<Any?>(2, "Diploma", "Year 2"), listOf(user.courseId, user.level, user.year))
    }

    // The payment's countdown and time-out read System.currentTimeMillis(), which Robolectric puts on the looper's
    // clock (where the polls' delays run) only in instrumented packages; elsewhere it stays the wall clock.
    @Test
    @Config(instrumentedPackages = ["com.belrolio.cbeapp.ui.onboarding"])
    fun theOnboardingPaymentIsRecordedAndRunsOutWhenNothingConfirms() {
        onboardToThePaywall()
        // "07123" has too few digits. The dialog shows its error and no subscription payment is
        // recorded.
        sendAPaymentRequest("Pay KES 500", "07123")
        compose.waitForText("Enter a valid M-Pesa number.")
        compose.onNodeWithText("The payment did not go through.").assertExists()
        assertTrue(backend.state.subscriptionPayments.isEmpty())
        compose.onNodeWithText("Close").performClick()
        compose.waitGone("The payment did not go through.")

        sendAPaymentRequest("Pay KES 500", "0712345678")
        compose.waitForText("Enter your M-Pesa PIN on 0712345678 to pay.")
        compose.onNodeWithText("s left", substring = true).assertExists()
        // The countdown first turns into the confirming state and then into the time-out, each
        // reached by moving the looper clock on.
        runTheClockUntil("Confirming your payment…")
        runTheClockUntil("M-Pesa has not confirmed the payment in time.")
        // Try again sends a second request for the same plan. That is why plan 1 appears twice in
        // the final check.
        compose.onNodeWithText("Try again").performClick()
        compose.waitForText("Check your phone")
        runTheClockUntil("M-Pesa has not confirmed the payment in time.")
        compose.onNodeWithText("Close").performClick()
        compose.waitGone("M-Pesa has not confirmed the payment in time.")

        // This path goes through the pass sheet and so records the express pass, plan 2.
        sendAPaymentRequest("No thanks", "0712345678")
        compose.waitForText("Check your phone")
        // The semester plan twice (sent, then tried again), then the express pass; all pending, and nothing granted.
        assertEquals(listOf(1, 1, 2), backend.state.subscriptionPayments.map { it.planId })
        assertTrue(backend.state.subscriptionPayments.all { it.status == "pending" } && backend.state.subscriptions.isEmpty())
    }

    /** Opens the phone dialog from [button] (through the pass sheet after "No thanks") and sends [phone]. */
    private fun sendAPaymentRequest(button: String, phone: String) {
        // The button may lie below the visible part of the screen, so it is scrolled into view
        // before the click.
        compose.onNodeWithText(button).performScrollTo().performClick()
        if (button == "No thanks") {
            compose.waitForText("Get the pass")
            compose.onNodeWithText("Get the pass").performClick()
        }
        compose.waitForText("Send payment request")
        // onNode fails when more than one node matches, so the phone field must be the only
        // editable node on screen.
        compose.onNode(hasSetTextAction()).performTextInput(phone)
        compose.onNodeWithText("Send payment request").performClick()
    }

    /** Runs the looper's clock on, 2 s at a time, until [text] shows. */
    private fun runTheClockUntil(text: String) = compose.waitUntilLooped {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.count(text) > 0
    }

    private fun onboardToThePaywall() {
        // The user is created and granted a pass on the backend, then signed out locally. The
        // Google tap then signs in as that pass holder, who has no course yet.
        backend.signIn()
        backend.grantPass()
        Firebase.auth.signOut()
        tapGoogle()
        compose.waitForText("Choose your course")
        // Course entry waits until the backend holds a push token for this user, so token
        // registration has already happened when the course steps begin.
        compose.waitUntilLooped { backend.state.pushTokens[backend.uid] != null }
        // Only part of the course name is typed. The list filters down to the matching course.
        compose.onNode(hasSetTextAction()).performTextInput("midwi")
        compose.waitForText("Midwifery")
        compose.onNodeWithText("Midwifery").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Diploma").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Year 2").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Pay KES 500")
    }
}

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aPaymentStaysPendingUntilThePassIsThere() {
        // With BackendRule() the user starts signed in but without a pass, so the app opens on the
        // paywall.
        compose.waitForText("Send payment request")
        compose.onNode(hasSetTextAction()).performTextInput("07123")
        compose.onNodeWithText("Send payment request").performClick()
        compose.waitForText("Enter the M-Pesa number as 07xx xxx xxx.")
        assertTrue(backend.state.payOrders.isEmpty())

        // Spaces and dashes are allowed in the number; its digits are sent.
        compose.onNode(hasSetTextAction()).performTextInput(" 45-67")
        compose.onNodeWithText("Send payment request").performClick()
        compose.waitForText("It stays pending until M-Pesa confirms it.", substring = true)
        assertEquals("pending", backend.state.payOrders.single().state)
        assertEquals("071234567", backend.state.payOrders.single().phone)

        // 40 polls, 3 s apart, on the looper's clock.
        compose.waitUntilLooped {
            // Each check moves the clock on by 3 s, the poll spacing, so about one poll runs per
            // check until the app stops polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            compose.onAllNodes(androidx.compose.ui.test.hasText("We have not seen the confirmation yet", substring = true))
                .fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals("pending", backend.state.payOrders.single().state)

        // The pass is granted only after polling has ended. Check again must therefore ask the
        // backend itself to unlock the app.
        backend.grantPass()
        compose.onNodeWithText("Check again").performScrollTo().performClick()
        // Unlocked: the main screen, with onboarding over it for this profile without a course.
        compose.waitForText("Choose your course")
        // Back closes the onboarding so the main screen title shows.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("CBE Student Hub")
    }
}

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun theSubscriptionLinkShowsTheUnpaidStatus() {
        val link = Uri.parse("https://links.example/subscription")
        // The explicit component sends the VIEW intent straight to MainActivity. The empty compose
        // rule then finds the composition that this scenario launches.
        ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, link, backend.context, MainActivity::class.java))
        compose.waitForText("No active subscription")
    }
}

