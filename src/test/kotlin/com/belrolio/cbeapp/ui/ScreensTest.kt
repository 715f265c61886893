/*
 * Each test composes one screen inside a Robolectric activity and passes once the expected text
 * appears or a callback or backend counter changes. The backend rule has the lower order, so it is
 * the outer rule: its setup runs before the compose rule starts the activity, and its teardown
 * runs after. The PDF viewer tests need the bind hook in bindPdfService, which runs before every
 * test, so the library's document service can connect without a real process.
 */
package com.belrolio.cbeapp.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitUntilLooped
import com.belrolio.cbeapp.ui.auth.SignInScreen
import com.belrolio.cbeapp.ui.notes.ExternalPdfViewerScreen
import com.belrolio.cbeapp.ui.notes.FlashcardsDetailsScreen
import com.belrolio.cbeapp.ui.notes.LocalPdfViewerScreen
import com.belrolio.cbeapp.ui.practice.PracticeScreen
import com.belrolio.cbeapp.ui.screens.DiscoverScreen
import com.belrolio.cbeapp.ui.theme.AppTheme
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import java.io.File
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.pdf.service.PdfDocumentServiceImpl
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Pdf

/** The screens that exist, each composed under AppTheme against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    /** The PDF loader binds the library's sandbox service; Robolectric hands it the service's binder. */
    @Before
    fun bindPdfService() {
        // setupService creates the service and runs its onCreate, and onBind with an empty Intent
        // hands back the binder that clients would receive.
        val binder = Robolectric.setupService(PdfDocumentServiceImpl::class.java).onBind(Intent())
        // From here on, any bindService call in the app that names this component gets this binder
        // back through Robolectric instead of a real connection.
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindService(ComponentName(backend.context, PdfDocumentServiceImpl::class.java), binder)
    }

    /**
     * The compose rule accepts setContent only once per test, so each test calls show exactly
     * once.
     */
    private fun show(content: @Composable () -> Unit) = compose.setContent { AppTheme { content() } }

    private fun waitUntil(condition: () -> Boolean) = compose.waitUntilLooped(condition)

    private fun waitFor(text: String) = compose.waitForText(text)

    @Test
    fun signInWithTheGoogleButtonReportsSuccess() {
        // Ends any Firebase session left from earlier, so the screen starts from the signed-out
        // state.
        Firebase.auth.signOut()
        // The lambda captures this flag, and the test passes only once the screen calls
        // onSignInSuccess.
        var signedIn = false
        show { SignInScreen(onSignInSuccess = { signedIn = true }) }
        waitFor("Continue with Google")
        compose.onNodeWithText("Continue with Google").performClick()
        waitUntil { signedIn }
    }

    @Test
    fun discoverShowsPostsAndPromosAndRecordsAPromoClick() {
        show { DiscoverScreen() }
        waitFor("How to revise with past papers")
        waitFor("Revision bootcamp")
        compose.onNodeWithText("Revision bootcamp").performClick()
        waitUntil { backend.state.promoClicks[1] == 1 }
    }

    @Test
    fun practiceShowsTheGrades() {
        show { PracticeScreen(onNavigateUp = {}) }
        waitFor("Grade 7")
    }

    @Test
    fun flashcardsShowTheSetAndItsFirstCard() {
        show { FlashcardsDetailsScreen(documentId = 1, onNavigateUp = {}) }
        waitFor("Vital Signs")
        waitFor("What is the normal adult resting pulse rate?")
    }

    @Test
    fun localPdfViewerShowsTheFileName() {
        // The file is written with a 12_ prefix, but the test waits for the text notes.pdf, the
        // file name without that prefix.
        val file = File(compose.activity.cacheDir, "12_notes.pdf").apply { writeBytes(Pdf.write("Notes", "Text", 2)) }
        show { LocalPdfViewerScreen(filePath = file.path, onNavigateUp = {}) }
        waitFor("notes.pdf")
    }

    @Test
    fun externalPdfViewerShowsItsTitle() {
        val file = File(compose.activity.filesDir, "shared.pdf").apply { writeBytes(Pdf.write("Shared", "Text", 1)) }
        show { ExternalPdfViewerScreen(pdfUri = Uri.fromFile(file), onNavigateUp = {}) }
        // The title checked is the generic PDF Document, not the file name shared.pdf.
        waitFor("PDF Document")
    }
}
