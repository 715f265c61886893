package com.belrolio.cbeapp.notes

import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.waitForDescription
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitGone
import com.belrolio.cbeapp.waitUntilLooped
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The home feed, a document's details and search, from the start with a pass.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class NotesTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    /**
     * The rule launches MainActivity itself, so every test begins on the home feed.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val newest = "Anatomy Revision Notes: The Heart"

    private fun click(text: String) {
        compose.waitForText(text)
        compose.onNodeWithText(text).performClick()
    }

    @Test
    fun theFeedNarrowsByChipSearchAndFilterSheet() {
        compose.waitForText(newest)
        compose.waitForText("The Brain and Nerves") // a book and a flashcard set among the documents
        compose.waitForText("Vital Signs")
        // The chip row is the scrollable node with a "Newest" child. It is scrolled so "Past
        // papers" can be tapped.
        compose.onNode(hasScrollToNodeAction() and hasAnyChild(hasText("Newest"))).performScrollToNode(hasText("Past papers"))
        click("Past papers")
        compose.waitForText("Clinical Medicine Past Paper 2022")
        // The newest document must leave the feed, which shows the chip filters rather than only
        // adds items.
        compose.waitGone(newest)
        click("Newest")
        compose.waitForText(newest)

        // onNode demands a single match, so the search box must be the only text field on the
        // feed.
        compose.onNode(hasSetTextAction()).performTextInput("Midwifery")
        compose.waitForText("Maternal Health Topical Questions")
        compose.waitGone(newest)
        compose.onNodeWithContentDescription("Clear search").performClick()
        compose.waitForText(newest)

        compose.onNodeWithContentDescription("Filters").performClick()
        // The department is chosen inside the filter sheet, and it applies only on "Apply".
        click("Select department")
        click("Pharmacy")
        click("Apply")
        compose.waitForText("Pharmaceutics Past Paper 2024")
        compose.waitGone(newest)
        compose.onNodeWithContentDescription("Filters").performClick()
        // "Clear" in the sheet resets the filters and brings the full feed back.
        click("Clear")
        compose.waitForText(newest)
    }

    @Test
    fun detailsShowTheDocumentSaveUnsaveAndRelated() {
        click(newest)
        compose.waitForText("Document information")
        compose.waitForText("151") // 150 views, this one counted
        compose.waitForText("Related in this course")
        compose.waitForText("Clinical Medicine Past Paper 2022")

        compose.onNodeWithContentDescription("Save").performClick()
        // The server's saved set must gain item 11 before the icon is expected to read "Saved".
        compose.waitUntilLooped { backend.state.savedDocuments[backend.uid].orEmpty().contains(11) }
        compose.waitForDescription("Saved")
        compose.onNodeWithContentDescription("Saved").performClick()
        // Unsaving empties the set again, and the icon returns to "Save".
        compose.waitUntilLooped { backend.state.savedDocuments[backend.uid].orEmpty().isEmpty() }
        compose.waitForDescription("Save")
    }

    @Test
    fun searchFindsDocumentsAndBooksAndAnEmptyQueryShowsThePopularLists() {
        compose.waitForDescription("Search")
        compose.onNodeWithContentDescription("Search").performClick()
        compose.waitForText("Hot and popular")
        compose.waitForText("Clinical Medicine Past Paper 2022") // the most downloaded
        compose.waitForText("Latest books")

        // A query replaces the popular lists with matches from documents and books together, and
        // the newest document must drop out.
        compose.onNode(hasSetTextAction()).performTextInput("nursing")
        compose.waitGone("Hot and popular")
        compose.waitForText("Community Health Past Paper 2023")
        compose.waitForText("Nursing Care Plans Made Simple")
        compose.waitGone(newest)

        // Clearing the query brings the popular lists back.
        compose.onNodeWithContentDescription("Clear search").performClick()
        compose.waitForText("Hot and popular")
    }
}
