package com.belrolio.cbeapp.library

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.count
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitGone
import com.belrolio.cbeapp.waitUntilLooped
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Download

// The offline library and the saved items, from the start with a pass.
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    /**
     * This rule starts no activity; open launches one for each test.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun close() = scenario.close()

    private fun open(path: String) {
        scenario = ActivityScenario.launch(
            Intent(backend.context, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://links.example/$path"))
        )
    }

    /**
     * Back goes through the dispatcher as a system back does, so the previous screen comes back.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun downloadsListTheServersFilesOpenOneAndDeleteOne() {
        val dir = File(backend.context.filesDir, "offline_files").apply { mkdirs() }
        val kept = File(dir, "11_Heart_notes.pdf").apply { writeText("%PDF-1.4") }
        // Only item 11 has a server record. This file has none, so it is the one expected to
        // disappear.
        val stale = File(dir, "7_Old_paper.pdf").apply { writeText("%PDF-1.4") }
        backend.state.downloads += Download(backend.uid, "document", 11, backend.state.now())
        // The viewer's pages are DownloadTest's (its host is set up to draw them): here the PDF engine stays unbound
        // and only the viewer's title is checked.
        val pdfService = ComponentName(backend.context, "androidx.pdf.service.PdfDocumentServiceImpl")
        // Binding the PDF service now fails, so the viewer opens with no engine behind it.
        shadowOf(backend.context as Application).declareComponentUnbindable(pdfService)
        open("downloads")
        compose.waitForText("Heart_notes.pdf")
        compose.waitForText("Today")
        // The stale file must go both from disk and from the list once the server's records are
        // read.
        compose.waitUntilLooped { !stale.exists() && compose.count("Old_paper.pdf") == 0 }

        compose.onNodeWithText("Heart_notes.pdf").performClick()
        // "Today" gone and the name shown once means the viewer has replaced the list and shows
        // the name only as its title.
        compose.waitUntilLooped { compose.count("Today") == 0 && compose.count("Heart_notes.pdf") == 1 }
        back()
        compose.waitForText("Today")

        // The icon only asks; the second "Delete" is the dialog's confirmation.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitForText("No downloads yet")
        // The server's record is flagged removed rather than dropped, and the local file is gone.
        compose.waitUntilLooped { !kept.exists() && backend.state.downloads.all { it.removed } }
    }

    @Test
    fun savedDocumentsAndBooksShowInTheirSegmentsAndAnUnsaveElsewhereRefreshes() {
        // Document 11 and book 5 are saved for this user before the app starts.
        backend.state.savedDocuments[backend.uid] = mutableSetOf(11)
        backend.state.savedBooks[backend.uid] = mutableSetOf(5)
        open("saved")
        compose.waitForText("Documents (1)") // the feed below shows the same document until the route is pushed
        compose.waitForText("Anatomy Revision Notes: The Heart")
        compose.onNodeWithText("Books (1)").performClick()
        compose.waitForText("Human Anatomy Atlas")
        // Switching to Books hides the documents segment's list.
        compose.waitGone("Anatomy Revision Notes: The Heart")

        compose.onNodeWithText("Human Anatomy Atlas").performClick()
        compose.waitForText("About this book")
        compose.waitForText("Saved")
        compose.onNodeWithText("Saved").performClick()
        // Unsaving on the details screen empties the server's set for this user.
        compose.waitUntilLooped { backend.state.savedBooks[backend.uid].isNullOrEmpty() }
        back()
        // Back on the saved screen, the books segment has reloaded and shows its empty message.
        compose.waitForText("You have no saved books yet.")
    }
}
