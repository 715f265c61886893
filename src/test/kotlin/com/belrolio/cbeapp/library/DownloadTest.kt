package com.belrolio.cbeapp.library

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.pdf.view.PdfView
import androidx.pdf.service.PdfDocumentServiceImpl
import androidx.pdf.service.PdfDocumentStandIn
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.count
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitGone
import com.belrolio.cbeapp.waitUntilLooped
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.backend.Download
import stubs.backend.Pdf

// Downloading a document (quota, file, notifications, server log) and the two PDF viewers, from the start with a pass.
// The viewers draw their pages, so the host here is set up as a device's: activities on a display, pictures drawn
// natively, the app's window shown, effects resumed on the main thread, and the PDF engine's stand-in bound.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1600dp")
class DownloadTest {
    /**
     * Order 0 makes the backend rule wrap the Compose rule, so its context and state exist before
     * any activity starts and outlive it.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    /**
     * An empty rule starts no activity; launch does that. The StandardTestDispatcher is the
     * coroutine context the rule hands to composition effects.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Title of item 11 in the seed data; the downloaded file names below are built from it.
     */
    private val newest = "Anatomy Revision Notes: The Heart"

    @Before
    fun bindThePdfEngine() {
        // From now on, binding the PDF service's component returns PdfDocumentStandIn, so the
        // viewers get an engine without the real service.
        shadowOf(backend.context as Application)
            .setComponentNameAndServiceForBindService(ComponentName(backend.context, PdfDocumentServiceImpl::class.java), PdfDocumentStandIn())
        // Each test has its own data folder; the FileProvider keeps the first one's roots for the whole JVM.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @After
    fun close() = scenario.close()

    private fun launch(intent: Intent = Intent()) {
        // setClass aims the intent at MainActivity and keeps its action, data, type and flags.
        scenario = ActivityScenario.launch(intent.setClass(backend.context, MainActivity::class.java))
        scenario.onActivity {
            // The decor view's parent is the window's view root, whose class is not public API, so
            // dispatchAppVisibility(true) is reached by reflection.
            ReflectionHelpers.callInstanceMethod<Any>(it.window.decorView.parent, "dispatchAppVisibility",
                ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        }
    }

    /**
     * Taps the newest document on the home feed and returns once its details screen shows the
     * Download button.
     */
    private fun openTheNewestDocument() {
        launch()
        compose.waitForText(newest)
        compose.onNodeWithText(newest).performClick()
        compose.waitForText("Download")
    }

    /** Frames are drawn only when asked for here: each wait draws the screen once. */
    private fun waitForDrawnText(text: String) = compose.waitUntilLooped {
        // The capture makes a frame be drawn before the text is counted on this pass of the wait.
        compose.onRoot().captureToImage()
        compose.count(text) > 0
    }

    /** Waits for the viewer to show [page] (0-based) first, drawn, with [title] above it. */
    private fun waitForPageInView(page: Int, title: String) {
        // Depth-first search for the first PdfView in the view tree. It returns null while no
        // PdfView is attached yet.
        fun pdfView(view: View): PdfView? = view as? PdfView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::pdfView)
        waitForDrawnText(title)
        compose.waitUntilLooped {
            // -1 stands for "no PdfView found", so it can never equal a requested page.
            var first = -1
            // onActivity runs the block on the main thread before returning, so first is set
            // before the comparison below.
            scenario.onActivity { first = pdfView(it.window.decorView)?.firstVisiblePage ?: -1 }
            compose.onRoot().captureToImage()
            // The page and the title must both hold in the same pass, so a title drawn before the
            // saved page is restored does not end the wait.
            first == page && compose.count(title) > 0
        }
    }

    @Test
    fun aDownloadIsKeptNotifiedLoggedAndOpensWithItsPageCount() {
        openTheNewestDocument()
        compose.onNodeWithText("Download").performScrollTo().performClick()
        compose.waitForText("Download complete")
        // The stored name is the item id, then the title with each space and colon turned into an
        // underscore: "Anatomy Revision Notes: The Heart" gives
        // "Anatomy_Revision_Notes__The_Heart", where ": " becomes two underscores.
        val file = File(backend.context.filesDir, "offline_files/11_Anatomy_Revision_Notes__The_Heart.pdf")
        // Reading the page count from the stored bytes checks that a whole four-page PDF was
        // written.
        assertEquals(4, Pdf.pageCount(file.readBytes()))
        // The server's download log is checked apart from the file, so the wait loops until a
        // record for this user and item 11 appears in backend.state.
        compose.waitUntilLooped { backend.state.downloads.any { it.uid == backend.uid && it.itemId == 11 } }
        val notifications = shadowOf(backend.context.getSystemService(NotificationManager::class.java))
        // single() also fails the test unless exactly one notification was posted.
        val done = notifications.allNotifications.single()
        assertEquals("download_channel", done.channelId)
        assertEquals("Download complete. Tap to open.", done.extras.getString("android.text"))

        // Tapping the finished download opens the in-app viewer. It must start at page 1 and count
        // the same four pages.
        compose.onNodeWithText("Download complete").performScrollTo().performClick()
        waitForDrawnText("Page 1 of 4")
        // The viewer's title is the file name without the "11_" prefix.
        compose.onNodeWithText("Anatomy_Revision_Notes__The_Heart.pdf").assertExists()
    }

    @Test
    fun aQuickSecondTapStartsNoSecondDownload() {
        openTheNewestDocument()
        // How many downloads the server had logged for item 11 before the taps.
        val logged = backend.state.document(11)!!.downloads
        // Takes the click action itself, so both calls can run in one main-thread task with no
        // recomposition between them.
        val tap = compose.onNodeWithText("Download").performScrollTo().fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
        // Both taps land before the stand-in answers the first tap's quota check.
        synchronized(backend.state) { compose.runOnUiThread { tap(); tap() } }
        compose.waitForText("Download complete")
        Thread.sleep(1_000)
        compose.waitForIdle()
        // Exactly one more logged download means the second tap started none.
        assertEquals(logged + 1, backend.state.document(11)!!.downloads)
    }

    @Test
    fun aDownloadReopensAtItsSavedPage() {
        // The id_title name pairs this file with the server's record for item 11.
        val kept = File(backend.context.filesDir, "offline_files/11_Heart_notes.pdf").apply { parentFile!!.mkdirs() }
        kept.writeBytes(Pdf.write("Heart notes", "Notes", 6))
        // The server's record makes item 11 a download of this user, so the list keeps the file.
        backend.state.downloads += Download(backend.uid, "document", 11, backend.state.now())
        // The key is "page_" plus the file name. The 0-based page 3 is shown as "Page 4 of 6".
        backend.context.getSharedPreferences("pdf_progress", 0).edit().putInt("page_11_Heart_notes.pdf", 3).commit()
        // Opening the link goes straight to the downloads list.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/downloads")))
        compose.waitForText("Heart_notes.pdf")
        compose.onNodeWithText("Heart_notes.pdf").performClick()
        waitForPageInView(3, "Page 4 of 6")
    }

    @Test
    fun aFailedBookLookupKeepsTheDownloadedBooks() {
        val book = File(backend.context.filesDir, "offline_files/1_Pharmacology.pdf").apply { parentFile!!.mkdirs() }
        book.writeBytes(Pdf.write("Pharmacology", "Book", 1))
        backend.state.downloads += Download(backend.uid, "book", 1, backend.state.now())
        backend.state.unavailable += "/api/get_user_book_downloads.php"
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/downloads")))
        compose.waitForText("An unexpected error occurred", substring = true)
        // The failed lookup must not make the app delete the book it already holds.
        assertTrue(book.exists())
    }

    @Test
    fun pastTheDailyQuotaTheLimitDialogShowsAndNothingIsDownloaded() {
        // Five documents, ids 20 to 24, logged as downloaded today by this user. The test expects
        // the next download to be refused after these.
        repeat(5) { backend.state.downloads += Download(backend.uid, "document", 20 + it, backend.state.now()) }
        openTheNewestDocument()
        compose.onNodeWithText("Download").performScrollTo().performClick()
        compose.waitForText("Daily download limit reached")
        compose.onNodeWithText("OK").performClick()
        compose.waitGone("Daily download limit reached")
        // Not even the offline_files folder exists, so nothing was written.
        assertFalse(File(backend.context.filesDir, "offline_files").exists())
    }

    @Test
    fun aPdfFromAnotherAppOpensInTheExternalViewerAtItsSavedPage() {
        // The file has no id prefix and sits under filesDir so FileProvider can build a content
        // URI for it.
        val shared = File(backend.context.filesDir, "offline_files/Ward_rounds.pdf").apply { parentFile!!.mkdirs() }
        shared.writeBytes(Pdf.write("Ward rounds", "Notes", 6))
        // getUriForFile resolves the authority against the provider the app declares. The cache
        // cleared in @Before lets it map this test's filesDir.
        val uri = FileProvider.getUriForFile(backend.context, "com.belrolio.cbeapp.fileprovider", shared)
        // The saved page is keyed by the bare file name, here 0-based page 3.
        backend.context.getSharedPreferences("pdf_progress", 0).edit().putInt("page_Ward_rounds.pdf", 3).commit()
        // Launched as another app sharing a PDF would: a content URI, the PDF MIME type and a read
        // grant.
        launch(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        waitForPageInView(3, "Page 4 of 6")
        compose.onNodeWithText("Ward_rounds.pdf").assertExists()
    }

    companion object {
        // Robolectric gives an activity a display (which the PDF view measures) only when asked.
        @BeforeClass @JvmStatic
        fun onADisplay() {
            System.setProperty("robolectric.createActivityContexts", "true")
        }

        @AfterClass @JvmStatic
        fun offTheDisplay() {
            // Cleared after the class, so later test classes run without activity contexts.
            System.clearProperty("robolectric.createActivityContexts")
        }
    }
}
