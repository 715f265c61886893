package com.belrolio.cbeapp.timetable

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitUntilLooped
import com.belrolio.cbeapp.widget.TimetableWidget
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The timetable (a slot's add, server copy, restart, edit, delete) and its home-screen widget.
@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use reads the preferences of the current test's context.
     */
    private val prefs get() = backend.context.getSharedPreferences("timetable_prefs", Context.MODE_PRIVATE)
    /**
     * The server's copy as text. It is "[]" once the last slot is deleted and "null" while the
     * user has no entry.
     */
    private fun stored() = backend.state.timetables[backend.uid].toString()

    /**
     * By default the intent views the link; a ready-made intent can be passed instead.
     */
    private fun launch(uri: String, intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))) =
        ActivityScenario.launch<MainActivity>(intent.setClass(backend.context, MainActivity::class.java))

    @Test
    fun aMondaySlotIsAddedKeptEditedAndDeleted() {
        var scenario = launch("https://links.example/timetable")
        compose.waitForText("No classes on Monday")
        compose.onNodeWithContentDescription("Add slot").performClick()
        // Each field is found by its label text and typed into.
        compose.onNodeWithText("Start").performTextInput("08:00")
        compose.onNodeWithText("End").performTextInput("09:30")
        compose.onNodeWithText("Course").performTextInput("Biology")
        compose.onNodeWithText("Location").performTextInput("Lab 2")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitForText("Biology")
        // The server copy must name the day and the location before the restart can rely on it.
        compose.waitUntilLooped { stored().contains("\"day\":\"Monday\"") && stored().contains("Lab 2") }

        // A restart on a device without the local copy: the server's copy brings the slot back.
        scenario.close()
        // With timetable_prefs wiped, the server's copy is the only source left to restore from.
        prefs.edit().clear().commit()
        scenario = launch("https://links.example/timetable")
        compose.waitForText("Biology")

        compose.onNodeWithText("Biology").performClick()
        compose.waitForText("Edit slot")
        // Only the field holding "Biology" is replaced, so the other fields keep their values.
        compose.onNode(hasSetTextAction() and hasText("Biology")).performTextReplacement("Chemistry")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitForText("Chemistry")
        compose.waitUntilLooped { stored().contains("Chemistry") && !stored().contains("Biology") }

        compose.onNodeWithContentDescription("Delete slot").performClick()
        compose.waitForText("No classes on Monday")
        // After the delete, the server holds an empty list, not a missing entry.
        compose.waitUntilLooped { stored() == "[]" }
        scenario.close()
    }

    @OptIn(ExperimentalGlanceApi::class)
    @Test
    fun theWidgetShowsTheNextClassAndItsTapOpensThatDay() {
        // Sunday first, so subList(1, 6) is Monday to Friday.
        val days = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        // A class at 23:59 every day is always still to come today.
        prefs.edit().putString("timetable_json", days.joinToString(",", "[", "]") {
            """{"day":"$it","slots":[{"start":"23:59","end":"23:59","course":"$it seminar","type":"class"}]}"""
        }).commit()
        // English day names, matching the JSON; Locale.US keeps them English whatever the default
        // locale is.
        val today = SimpleDateFormat("EEEE", Locale.US).format(Date())

        // Glance composes the widget into RemoteViews at 250 by 200 dp, with no launcher hosting
        // it.
        val views = runBlocking { TimetableWidget().compose(backend.context, size = DpSize(250.dp, 200.dp)) }
        // Inflates the RemoteViews into real views under a FrameLayout, so their texts and click
        // listeners can be read.
        val root = views.apply(backend.context, FrameLayout(backend.context))
        // The failure message lists every text found, showing what the widget drew instead.
        assertTrue(texts(root).toString(), "$today seminar" in texts(root))

        clickable(root)!!.performClick()
        // Robolectric records the started activity instead of launching it, so the tap's intent
        // can be inspected.
        val tap = shadowOf(backend.context as android.app.Application).nextStartedActivity
        assertEquals("cbestudenthub://timetable", tap.dataString)
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(today, tap.getStringExtra("selected_day"))

        // Launches the app with the widget's own intent, as a tap on a device would.
        ActivityScenario.launch<MainActivity>(tap)
        // The tabs are Monday to Friday; at the weekend the timetable opens on Monday.
        val tab = hasText(if (today in days.subList(1, 6)) today else "Monday") and isSelected()
        compose.waitUntilLooped { compose.onAllNodes(tab).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Collects TextView texts depth-first in child order; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first view with a click listener, checking a view before its children. It
     * returns null when none has one.
     */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }
}
