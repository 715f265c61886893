/*
 * Exercises the catalog screens: the books list with category chips and paging, book details with
 * save, share and download, and the student-hub and profile rows. Every class uses
 * createEmptyComposeRule and launches MainActivity itself through ActivityScenario, so the backend
 * state can be seeded before launch. Each scenario is closed in @After. The hub tests find a
 * screen by a text it shows, and check external links by reading the next intent Robolectric
 * recorded as started.
 */
package com.belrolio.cbeapp.catalog

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.count
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitGone
import com.belrolio.cbeapp.waitUntilLooped
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Book

// Books, book details, scholarships, jobs, discover, and the menu and student-hub tabs, from the start with a pass.

/** The wide layout, whose sidebar has the Books tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w700dp-h1000dp")
class BooksListTest {
    /**
     * As the outer rule, the backend is ready before the scenario launches, and the seeded books
     * are in place for the first page.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun close() = scenario.close()

    @Test
    fun booksLoadByCategoryAndPage() {
        // repeat runs it from 0 to 5, giving ids 100 to 105 and addedAt 2024-01-01 to 2024-01-06.
        // The single-digit day keeps each date well formed.
        repeat(6) { backend.state.books += Book(id = 100 + it, title = "Older book $it", author = "A", categoryId = 2, addedAt = "2024-01-0${it + 1}") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Books")
        compose.onNodeWithText("Books").performClick()
        compose.waitForText("Neuroanatomy")
        compose.waitForText("Human Anatomy Atlas")
        // Page 1 holds ten of the twelve books; the last two come with page 2, once the list's end shows.
        val list = compose.onNode(keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        // Until page 2 has arrived the list has no "Older book 0" node, so performScrollToNode
        // throws. runCatching turns that into a failed check, and the check is retried.
        compose.waitUntilLooped { runCatching { list.performScrollToNode(hasText("Older book 0")) }.isSuccess }
        // The chip row is the node with a horizontal scroll range, and the book list has the
        // vertical one.
        val chips = compose.onNode(keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        chips.performScrollToNode(hasText("Neuroanatomy"))
        // More than one node can carry this text, and onNodeWithText fails on several matches, so
        // the first match is clicked.
        compose.onAllNodesWithText("Neuroanatomy").onFirst().performClick()
        // Filtering drops the atlas and leaves exactly one copy of the neuroanatomy book.
        compose.waitUntilLooped { compose.count("Human Anatomy Atlas") == 0 && compose.count("The Brain and Nerves") == 1 }
        compose.onNodeWithText("The Brain and Nerves").performClick()
        compose.waitForText("About this book")
    }

}

@RunWith(RobolectricTestRunner::class)
class BookDetailsTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun close() = scenario.close()

    @Test
    fun aBookIsSavedUnsavedSharedAndDownloaded() {
        // Book 5 is opened straight from a deep link, without going through the list.
        scenario = ActivityScenario.launch(
            Intent(backend.context, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://links.example/books/5"))
        )
        compose.waitForText("Human Anatomy Atlas")
        compose.waitForText("The Brain and Nerves")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntilLooped { backend.state.savedBooks[backend.uid] == setOf(5) }
        compose.onNodeWithText("Saved").performClick()
        // Unsaving may remove the user's entry or leave an empty set, and both pass.
        compose.waitUntilLooped { backend.state.savedBooks[backend.uid].isNullOrEmpty() }
        compose.waitForText("Save")

        // The share count in the label rises from 0 to 1 once the share is recorded.
        compose.onNodeWithText("Share · 0").performClick()
        compose.waitForText("Share · 1")

        compose.onNodeWithText("Download").performScrollTo().performClick()
        compose.waitForText("Open book")
        // The stored name is the book id, then the title with its spaces turned to underscores.
        val file = File(backend.context.filesDir, "offline_files/5_Human_Anatomy_Atlas.pdf")
        // "%PDF" is the PDF file signature, so the downloaded bytes are a PDF and not an error
        // page.
        assertTrue(file.readBytes().decodeToString().startsWith("%PDF"))
        assertTrue(backend.state.downloads.any { it.type == "book" && it.itemId == 5 })
    }
}

@RunWith(RobolectricTestRunner::class)
class HubAndMenuTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun close() = scenario.close()

    private fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("CBE Student Hub")
    }

    /** Taps [row] on the bottom tab described by [tab] (by its click action: the bottom bar may lie over it). */
    private fun open(tab: String, row: String) {
        compose.onNodeWithContentDescription(tab).performClick()
        compose.waitForText(row, substring = true)
        compose.onNodeWithText(row, substring = true).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Goes through the activity's back dispatcher, just as a system back press would.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Robolectric's nextStartedActivity takes the next recorded intent off the queue and returns
     * null when none is left. Each call therefore consumes one intent.
     */
    private fun nextStarted(): Intent? {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }


    /**
     * Opens a hub listing and shows that the filter chip hides [dropped] and keeps [kept], and
     * that All restores it. A search then narrows the list to [found]. Its detail shows [detail],
     * and Apply now starts an intent whose data ends with [url].
     */
    private fun listing(row: String, filter: String, kept: String, dropped: String, query: String, found: String, detail: String, url: String) {
        open("Student hub", row)
        compose.waitForText(dropped)
        compose.onNodeWithText(filter).performClick()
        compose.waitGone(dropped)
        compose.waitForText(kept)
        compose.onNodeWithText("All").performClick()
        compose.waitForText(dropped)
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.waitGone(dropped)
        compose.waitForText(found)
        compose.onNodeWithText(found).performClick()
        compose.waitForText(detail)
        compose.onNodeWithText("Apply now").performScrollTo().performClick()
        // Each check consumes one started intent, so earlier intents are discarded until the apply
        // link shows up.
        compose.waitUntilLooped { nextStarted()?.dataString?.endsWith(url) == true }
    }

    @Test
    fun scholarshipsAndJobsListFilterSearchAndOpen() {
        start()
        listing("Scholarships", "Full", "Women in Medicine Scholarship", "Rural Service Grant", "pharmacy", "Pharmacy Excellence Award", "Year 2 and 3 pharmacy students", "/links/scholarships/pharmacy")
        // The first back leaves the detail and the second leaves the list.
        back()
        back()
        listing("Jobs and internships", "Internship", "Nursing Intern", "Community Health Volunteer Lead", "pharmacy", "Pharmacy Attachment", "Year 2 pharmacy student", "/links/jobs/town-chemists")
    }

    @Test
    fun discoverShowsPostsAndPromosOpensAPostAndRecordsAPromoClick() {
        start()
        open("Student hub", "Discover")
        compose.waitForText("Revision bootcamp")
        compose.waitForText("How to revise with past papers")
        compose.onNodeWithText("How to revise with past papers").performClick()
        compose.waitForText("Discover")
        // The post's heading keeps its bold style: no span sets another weight on its text.
        compose.waitForText("Past papers first")
        val heading = compose.onNodeWithText("Past papers first").fetchSemanticsNode().config[SemanticsProperties.Text].single()
        assertEquals(emptyList<FontWeight>(), heading.spanStyles.mapNotNull { it.item.fontWeight })
        back()
        compose.waitForText("Revision bootcamp")
        compose.onNodeWithText("Revision bootcamp").performClick()
        // The backend's click count for promo 1 must reach exactly 1.
        compose.waitUntilLooped { backend.state.promoClicks[1] == 1 }
    }

    @Test
    fun theMenuAndHubRowsLeadToTheirTargets() {
        start()
        // Each row's target, by a text of its screen.
        val rows = listOf(
            "Student hub" to "Timetable" to "Wednesday", "Student hub" to "AI history" to "AI tutor history",
            "Student hub" to "Announcements" to "Exam week", "Profile" to "My profile" to "Department",
            "Profile" to "Subscription" to "Premium", "Profile" to "Upload document" to "Share your knowledge",
            "Profile" to "Dashboard" to "Your impact", "Profile" to "My saves" to "You have no saved documents yet.",
            "Profile" to "My downloads" to "No downloads yet", "Profile" to "Settings" to "Theme",
        )
        // "a" to "b" to "c" groups as ("a" to "b") to "c". place is therefore the tab and row
        // pair, and target is the text its screen shows.
        for ((place, target) in rows) {
            open(place.first, place.second)
            compose.waitForText(target)
            back()
        }
        val intents = listOf("Share the app" to Intent.ACTION_CHOOSER, "Rate us" to Intent.ACTION_VIEW, "Email us" to Intent.ACTION_SENDTO)
        for ((row, action) in intents) {
            open("Profile", row)
            // No back follows, because these rows start other activities instead of opening in-app
            // screens.
            compose.waitUntilLooped { nextStarted()?.action == action }
        }
        open("Profile", "Changelog")
        compose.waitForText("What's new")
    }
}
