/*
 * Drives flashcards, practice and the AI tutor through the UI. launch starts the app either
 * plainly or with MainActivity.EXTRA_ROUTE, as a notification would. Steps wait on backend.state
 * as well as the screen. Mid-test, the practice state is edited to end the pass and use up the
 * day's free questions. click taps the first match, because a text can appear in more than one
 * node.
 */
package com.belrolio.cbeapp.study

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitUntilLooped
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Flashcards, practice, and the AI tutor with its history, from the start with a pass.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class StudyTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun close() = scenario.close()

    /** Starts the app, or opens [route] as a notification does. */
    private fun launch(route: String? = null) {
        // The route travels as an intent extra, not as a link.
        scenario = ActivityScenario.launch(Intent(backend.context, MainActivity::class.java).apply { route?.let { putExtra(MainActivity.EXTRA_ROUTE, it) } })
    }

    private fun click(text: String) {
        compose.waitForText(text)
        // onFirst because the same text may show in several nodes, such as the feed and an open
        // screen.
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    @Test
    fun aFlashcardAnswerIsMarkedAndFlippedToItsExplanation() {
        launch()
        click("Vital Signs")
        // A wrong choice on purpose, so the wrong-answer mark shows.
        click("40-50 beats per minute")
        compose.waitForText("Wrong answer")
        click("Show answer")
        compose.waitForText("A resting adult heart beats 60 to 100 times a minute; below is bradycardia, above is tachycardia.")

        // The next card waits for its own explanation (the stand-in answers once the test lets go of its state).
        click("Next card")
        click("Radial")
        synchronized(backend.state) {
            click("Show answer")
            compose.waitForText("Loading the explanation…")
        }
        compose.waitForText("The radial artery at the wrist is easy to reach.")
    }

    @Test
    fun aPracticeRunOfFiveEndsInItsResultAndPastTheAllowanceTheMessageShows() {
        launch()
        compose.waitForText("CBE Student Hub")
        compose.onNodeWithContentDescription("Practice").performClick()
        click("5")
        click("Start practice")
        // Each question is either typed or multiple choice; a text field on screen tells which.
        for (n in 1..5) {
            compose.waitForText("Question $n of 5")
            val typed = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
            // "36" and "B" are fixed answers, right or wrong. The result is checked against the
            // server's own count of correct answers, not assumed.
            if (typed) compose.onNode(hasSetTextAction()).performTextInput("36") else click("B")
            if (typed) click("Submit")
            click(if (n < 5) "Next question" else "See result")
        }
        val correct = backend.state.practiceSessions.values.single().correct.size
        compose.waitForText("$correct of 5 correct")

        // The pass has ended and today's free questions are used up.
        backend.state.passExpiry.clear()
        // The key is uid|today. Setting it to the free allowance leaves no free questions for
        // today.
        backend.state.practiceUsed["${backend.uid}|${backend.state.today()}"] = backend.state.freeDailyQuestions
        click("Practise again")
        compose.waitForText("0 free questions left today.")
        click("Start practice")
        compose.waitForText("You have used today's free questions. The counter resets tomorrow.")
    }

    @Test
    fun aTutorAnswerShowsInHistoryOpensAsAThreadAndIsDeleted() {
        launch()
        click("Anatomy Revision Notes: The Heart")
        click("Ask AI")
        compose.waitUntilLooped { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("Which ventricle pumps blood to the body?")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitUntilLooped { backend.state.tutorTurns.isNotEmpty() }
        compose.waitForText(backend.state.tutorTurns.single().answer)
        // Closed before the second launch, so only one activity is live.
        scenario.close()

        // Opens the history as a notification carrying the ai_history route would.
        launch("ai_history")
        compose.waitForText("AI tutor history") // the feed below shows the same title until the route is pushed
        click("Anatomy Revision Notes: The Heart")
        compose.waitForText("Which ventricle pumps blood to the body?")
        compose.onNodeWithContentDescription("Delete").performClick()
        // Deleting the thread removes the stored turn on the server before the empty message is
        // checked.
        compose.waitUntilLooped { backend.state.tutorTurns.isEmpty() }
        compose.waitForText("No messages yet")
    }
}
