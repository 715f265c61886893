package com.belrolio.cbeapp.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.waitForDescription
import com.belrolio.cbeapp.waitForText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Pdf
import java.io.File

// Upload (job 14): from the main shell's Upload action, the form with a file from the system picker reaches the stand-in.

@RunWith(RobolectricTestRunner::class)
// A tall window composes the whole form, with no scrolling.
@Config(qualifiers = "w360dp-h2000dp")
class UploadTest {
    /**
     * Order 0 makes this the outer rule, so the backend is ready before the compose rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Options are composed only after their dropdown opens, so the helper clicks the label, waits
     * for the option and only then clicks it.
     */
    private fun pick(label: String, option: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitForText(option)
        compose.onNodeWithText(option).performClick()
    }

    private fun openAndChoose() {
        compose.waitForDescription("Upload")
        compose.onNodeWithContentDescription("Upload").performClick()
        compose.waitForText("Share your knowledge")
        compose.waitForText("Department")
        pick("Department", "Nursing")
        pick("Course", "Midwifery")
        pick("Level of study", "Year 2")
        pick("Document type", "Lecture Notes / Slides")
    }

    /**
     * onNode fails when more than one node matches, so the click-action condition narrows the
     * match to the button.
     */
    private fun submit() = compose.onNode(hasText("Upload document") and hasClickAction()).performClick()

    @Test
    fun aPickedFileIsUploadedAsPendingAndTheFormResets() {
        openAndChoose()
        submit()
        // With no title, the required-fields message comes first, even though a file is also
        // missing.
        compose.waitForText("Please fill in all required fields.")

        compose.onNodeWithText("Title").performTextInput("Midwifery week 3")
        submit()
        compose.waitForText("Please select a file to upload.")

        val bytes = Pdf.write("Midwifery week 3", "Antenatal care.", 2)
        val file = File(backend.context.cacheDir, "week3.pdf").apply { writeBytes(bytes) }
        compose.onNodeWithText("Choose a file").performClick()
        // Returns the intent the activity started for a result, so the test can check it and then
        // answer it.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Delivers RESULT_OK with a file Uri to the same request, as if the user had picked
        // week3.pdf.
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForText("week3.pdf")

        submit()
        compose.waitForText("was uploaded and is waiting for review", substring = true)
        val doc = backend.state.documents.last()
        // Four fields are compared as one list, so a failure shows all of them at once.
        assertEquals(listOf("Midwifery week 3", "pending", backend.uid, "Lecture Notes / Slides"), listOf(doc.title, doc.status, doc.uploader, doc.type))
        // The expected course id is 2, the id of the course chosen as Midwifery.
        assertEquals(2, doc.courseId)
        // The stored upload must match the picked file byte for byte.
        assertArrayEquals(bytes, backend.state.uploads[doc.id]!!.bytes)
        // After success, the form goes back to its empty state: the picker prompt returns and the
        // typed title is gone.
        compose.waitForText("Choose a file")
        compose.onNodeWithText("Midwifery week 3").assertDoesNotExist()
    }

    /** The wide layout's own callbacks fill the same form: only the file is then missing. */
    @Test
    @Config(qualifiers = "w900dp-h1400dp")
    fun theWideLayoutFillsTheForm() {
        // The method-level qualifiers replace the class's tall window for this test only.
        openAndChoose()
        compose.onNodeWithText("Title").performTextInput("Midwifery week 3")
        submit()
        compose.waitForText("Please select a file to upload.")
    }
}
