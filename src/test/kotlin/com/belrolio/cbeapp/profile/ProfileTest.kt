/*
 * Reaches the profile, the dashboard and the settings as a user does, through the More options
 * menu or a link, with each test launching MainActivity itself. Tests seed backend.state
 * (documents, payouts, users) or Firestore and then check both the screens and what the app writes
 * back. The writes checked are the user record, the theme preferences, the activity started for a
 * link and the Firebase sign-in. scrollTo and click also work on screens where the target needs no
 * scrolling.
 */
package com.belrolio.cbeapp.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.utils.ThemeManager
import com.belrolio.cbeapp.utils.ThemeMode
import com.belrolio.cbeapp.viewmodels.SettingsViewModel
import com.belrolio.cbeapp.waitForDescription
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitUntilLooped
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Doc
import stubs.backend.Payout

// Issue 15: the profile (own and by deep link), the dashboard and settings, reached as a user reaches them.
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * With a link, the intent views it; without one, the app starts on the home screen.
     */
    private fun launch(link: String? = null) = ActivityScenario.launch<MainActivity>(
        Intent(backend.context, MainActivity::class.java).apply { link?.let { action = Intent.ACTION_VIEW; data = Uri.parse(it) } }
    )

    /**
     * Waits for both the menu button and the menu item, since each appears only after the screen
     * before it.
     */
    private fun fromMoreOptions(item: String) {
        compose.waitForDescription("More options")
        compose.onNodeWithContentDescription("More options").performClick()
        compose.waitForText(item)
        compose.onNodeWithText(item).performClick()
    }

    /** Scrolls the screen's list to [text] once it is there. */
    private fun scrollTo(text: String) = compose.waitUntilLooped {
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    /**
     * Tries to scroll the node into view first. A node that cannot scroll is clicked where it is.
     */
    private fun click(text: String) = compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()

    @Test
    fun ownProfileShowsItsDocumentsAndKeepsAnEdit() {
        // Eleven own documents, Note 0 to Note 10, each uploaded a day after the one before, so
        // Note 10 is the newest and Note 0 the oldest.
        repeat(11) { backend.state.documents += Doc(id = 900 + it, title = "Note $it", uploader = backend.uid, uploadedAt = "2025-01-%02d 08:00:00".format(it + 1)) }
        var scenario = launch()
        fromMoreOptions("My profile")
        compose.waitForText("CBE Student")
        // Note 10 is found first as the newest. Note 0, the oldest, is looked for only after "Load
        // more" fetches the next page.
        scrollTo("Note 10")
        scrollTo("Load more")
        click("Load more")
        scrollTo("Note 0")

        compose.onNodeWithContentDescription("Edit profile").performClick()
        compose.waitForText("Nursing")
        click("Nursing")
        click("Midwifery")
        click("Diploma")
        click("Year 2")
        // Typed a digit at a time: the 13th is refused, so the number stays at 12 digits.
        val field = compose.onNode(hasSetTextAction())
        "2547123456789".forEach { field.performTextInput(it.toString()) }
        // Thirteen characters were typed; the last "9" was refused, leaving 254712345678.
        field.assert(hasText("254712345678"))
        click("Save changes")
        // The phone number stays null on the server until the save arrives, so its presence ends
        // the wait.
        compose.waitUntilLooped { backend.state.users.getValue(backend.uid).mpesa != null }
        with(backend.state.users.getValue(backend.uid)) {
            assertEquals(listOf(2, "Diploma", "Year 2", "254712345678"), listOf(courseId, level, year, mpesa))
        }

        // A fresh launch reads the profile back, proving the edit was stored and not only held on
        // screen.
        scenario.close()
        scenario = launch()
        fromMoreOptions("My profile")
        listOf("Nursing", "Midwifery", "Diploma", "Year 2", "254712345678").forEach { compose.waitForText(it) }
        scenario.close()
    }

    @Test
    fun anotherUsersProfileOpensByDeepLink() {
        // The expected title is worked out from the seed data as this uploader's newest approved
        // document.
        val newest = backend.state.approved().filter { it.uploader == "u-amina" }.maxBy { it.uploadedAt }.title
        launch("https://links.example/profile/u-amina")
        compose.waitForText("Amina Hassan")
        compose.waitForText("Community Health Nursing")
        scrollTo(newest)
        // Another user's profile shows no edit button.
        assertTrue(compose.onAllNodesWithContentDescription("Edit profile").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun dashboardShowsTheFiguresAndThePayoutHistory() {
        // Hands that uploader's documents to the signed-in user, so the dashboard has earnings to
        // show.
        backend.state.documents.filter { it.uploader == "u-amina" }.forEach { it.uploader = backend.uid }
        backend.state.payouts += Payout(backend.uid, 100.0, "completed", "2025-03-01 12:00:00")
        // Total earned is the approved documents' downloads times the per-download rate. The next
        // two waits check this total and the balance left after the 100 paid out.
        val total = backend.state.approved().filter { it.uploader == backend.uid }.sumOf { it.downloads } * backend.state.earningPerDownload
        launch("https://links.example/dashboard")
        compose.waitForText("Welcome back, CBE!")
        compose.waitForText("KES %.2f".format(total))
        compose.waitForText("KES %.2f".format(total - 100))
        scrollTo("View earnings history")
        click("View earnings history")
        compose.waitForText("Earnings history")
        compose.waitForText("completed")
        compose.waitForText("KES 100.00")
    }

    @Test
    fun settingsShowThePhotoApplyAThemeOpenALinkAndSignOut() {
        val photo = "${backend.state.baseUrl}/images/me.png"
        // The photo URL is written to the user's Firestore document, which Settings is expected to
        // read.
        FirebaseFirestore.getInstance().collection("Users").document(backend.uid).set(mapOf("imageUrl" to photo))
        val scenario = launch()
        fromMoreOptions("Settings")
        compose.waitForText("Theme")
        // Read from the SettingsViewModel scoped to the activity; it must already hold the URL.
        scenario.onActivity { assertEquals(photo, ViewModelProvider(it)[SettingsViewModel::class.java].profileImageUrl.value) }

        click("Dark")
        // The choice takes effect at once through ThemeManager and is stored as "Dark" under
        // theme_mode.
        assertEquals(ThemeMode.Dark, ThemeManager.themeMode.value)
        val prefs = backend.context.getSharedPreferences("app_theme_prefs", Context.MODE_PRIVATE)
        assertEquals("Dark", prefs.getString("theme_mode", null))

        click("Privacy policy")
        // The link is opened by another app, so the check reads the intent Robolectric recorded.
        // peekNextStartedActivity leaves that intent queued.
        compose.waitUntilLooped {
            var url: String? = null
            scenario.onActivity { url = shadowOf(it).peekNextStartedActivity()?.dataString }
            url == "https://developer.example/apps/kmtcapp/privacy-policy/"
        }

        click("Sign out")
        compose.waitForText("Sign out?")
        // Once the dialog shows there are two "Sign out" texts; only the one inside the dialog
        // confirms.
        compose.onNode(hasText("Sign out") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText("Continue with Google")
        assertNull(Firebase.auth.currentUser)
    }
}
