/*
 * Checks the resources and manifest entries the app depends on, as the build produced them. It
 * loads each string named in the list, checks that format arguments reach the text and that three
 * drawables load. It then resolves the app's entry intents, the widget broadcast and the
 * FileProvider authority, and checks that each lands on exactly the expected component.
 */
package com.belrolio.cbeapp

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The manifest and the resources that the code reads, as aapt built them with R.java's ids. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * Robolectric's application context, which sees the merged manifest and resources.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    // Every R.string that src/main reads.
    private val stringsTheCodeReads = """
        app_name btn_apply btn_apply_now btn_ask_ai btn_clear btn_continue_with_google btn_download
        btn_next_card btn_ok btn_retry btn_share btn_show_answer btn_try_again changelog default_web_client_id
        desc_app_logo desc_back desc_bottom_nav_home desc_bottom_nav_practice desc_bottom_nav_profile
        desc_bottom_nav_student_hub desc_downloading desc_downloading_progress desc_google_logo
        desc_information error_auth_failed feature_books feature_books_desc feature_earn feature_earn_desc_amp
        hint_search hint_search_courses label_answer label_answer_correct label_answer_wrong label_beta
        label_correct_answer label_explanation label_explanation_loading label_my_profile label_page_x_of_y
        label_phone_number label_progress_complete label_question label_sort_by label_success
        msg_download_complete_tap msg_download_failed_error msg_download_limit_reached msg_download_started_file msg_downloading_file
        msg_grant_permission_settings msg_network_unavailable msg_no_app_to_handle_sharing
        msg_saved_to_downloads msg_starting_download msg_storage_permission_needed_settings msg_upload_info
        onb_card_documents_desc onb_card_documents_title onb_card_flashcards_desc onb_card_flashcards_title
        onb_card_timetable_desc onb_card_timetable_title onb_chip_alerts onb_chip_internships
        onb_chip_scholarships onb_chip_widget onb_welcome_subtitle payment_close payment_try_again
        paywall_check_again paywall_success_subtitle paywall_success_title play_more_apps section_older
        section_past_week section_today section_yesterday signin_action_sub signin_action_title
        signin_secure_note signin_wordmark_sub subtitle_changelog subtitle_my_profile subtitle_settings
        subtitle_share_knowledge title_academic_details title_basic_information title_document_details
        title_document_information title_download_complete title_download_failed title_download_limit_reached title_flashcards
        title_more_options title_my_saves title_select_file title_settings title_share_knowledge
        title_share_via title_sort_filter title_upload_document tools_category_other tools_empty
    """.trim().split(Regex("\\s+"))

    @Test
    fun everyStringAndDrawableTheCodeReadsLoads() {
        // Names are looked up by reflection on R.string, so a name missing from R throws
        // NoSuchFieldException at run time instead of failing to compile.
        for (name in stringsTheCodeReads) {
            val text = context.getString(R.string::class.java.getField(name).getInt(null))
            // The name is the failure message, so a blank string is reported by its resource name.
            assertTrue(name, text.isNotBlank())
        }
        // The callers' arguments reach the text.
        for (id in listOf(R.string.error_auth_failed, R.string.desc_downloading_progress, R.string.msg_downloading_file,
                R.string.msg_download_failed_error, R.string.msg_download_started_file, R.string.msg_saved_to_downloads)) {
            // Each of these takes one string argument, and "notes.pdf" must appear in the
            // formatted text.
            assertTrue(context.getString(id, "notes.pdf").contains("notes.pdf"))
        }
        // Takes two numbers in order: the regex needs 3 to come before 12.
        assertTrue(context.getString(R.string.label_page_x_of_y, 3, 12).matches(Regex(".*3.*12.*")))
        // Not a format string: the literal "$progress" in the text is replaced, so "$progress"
        // becomes "45".
        assertTrue(context.getString(R.string.label_progress_complete).replace("\$progress", "45").contains("45"))
        for (id in listOf(R.drawable.logo, R.drawable.google_icon, R.drawable.ic_schedule)) {
            assertNotNull(ContextCompat.getDrawable(context, id))
        }
    }

    @Test
    fun manifestRoutesLinksWidgetAndSharedFiles() {
        val pm = context.packageManager
        // The launcher entry, an https link, the custom scheme and a PDF opened from another app.
        val intents = listOf(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName),
            Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/document/5")).addCategory(Intent.CATEGORY_BROWSABLE),
            Intent(Intent.ACTION_VIEW, Uri.parse("cbestudenthub://timetable")),
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://downloads/notes.pdf"), "application/pdf"),
        )
        // List equality means no other activity may resolve any of these intents, and each must
        // resolve to MainActivity.
        for (intent in intents) {
            assertEquals(intent.toString(), listOf("com.belrolio.cbeapp.MainActivity"),
                pm.queryIntentActivities(intent, 0).map { it.activityInfo.name })
        }
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName)
        // The widget update broadcast must reach only TimetableWidgetReceiver.
        assertEquals(listOf("com.belrolio.cbeapp.widget.TimetableWidgetReceiver"),
            pm.queryBroadcastReceivers(update, 0).map { it.activityInfo.name })
        val receiver = ComponentName(context, "com.belrolio.cbeapp.widget.TimetableWidgetReceiver")
        // The receiver's meta-data must point at the widget's provider XML.
        assertEquals(R.xml.timetable_widget_info,
            pm.getReceiverInfo(receiver, PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // NotesViewModel's completion notification opens a downloaded file through the FileProvider.
        val file = File(context.filesDir, "offline_files/5_notes.pdf")
        // getUriForFile throws IllegalArgumentException when the path is outside the provider's
        // configured paths; the file itself need not exist.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        // The authority must be the package name plus ".fileprovider", as built above.
        assertEquals("com.belrolio.cbeapp.fileprovider", uri.authority)
    }
}
