/*
 * Tests chat through the main shell's Chat action: hiding a thread, starting a new one, sending
 * and deleting, report and block, paging older messages, and announcements lowering the unread
 * badge. The backend is seeded with threads and messages before ActivityScenario launches the app.
 * Each test then acts in the UI and checks the backend state the actions leave behind.
 */
package com.belrolio.cbeapp.chat

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.viewmodels.MainViewModel
import com.belrolio.cbeapp.waitForText
import com.belrolio.cbeapp.waitUntilLooped
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.ChatThread
import stubs.backend.Message

// Chat from the main shell's Chat action: inbox, people, a conversation, moderation, announcements.
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Closed, so that no screen of this test polls on into the next one. */
    @After
    fun close() = scenario.close()

    /** Amina has written to the user once (unread), then the app starts. */
    private fun startWithAThreadFromAmina() {
        backend.state.threads += ChatThread(1, "u-amina", backend.uid, null, createdAt = "2025-06-01 10:00:00")
        backend.state.messages += Message(1, 1, "u-amina", "Are you in class today?", null, null, null, "2025-06-01 10:00:00", "k1")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("CBE Student Hub")
    }

    private fun openChat() {
        compose.onNodeWithContentDescription("Chat").performClick()
        compose.waitForText("Amina Hassan")
    }

    @Test
    fun theInboxListsAndHidesThreadsAndANewChatCarriesMessages() {
        startWithAThreadFromAmina()
        openChat()
        compose.waitForText("Are you in class today?")
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete").performClick()
        // The thread is not removed from the backend. It stays as the single thread, with this
        // user added to hiddenFor.
        compose.waitUntilLooped { backend.uid in backend.state.threads.single().hiddenFor }

        compose.onNodeWithContentDescription("New chat").performClick()
        compose.waitForText("Brian Kiptoo")
        compose.onNodeWithText("Brian Kiptoo").performClick()
        compose.waitForText("No messages yet")
        // Opening a chat with the new peer has already created its thread on the backend, before
        // any message is sent.
        val thread = backend.state.threads.single { it.peerOf(backend.uid) == "u-brian" }

        compose.onNode(hasSetTextAction()).performTextInput("Hello Brian")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForText("Hello Brian")
        // The thread holds exactly one message, the one just sent, with this user as sender.
        val sent = backend.state.messages.single { it.threadId == thread.id }
        assertEquals("Hello Brian" to backend.uid, sent.body to sent.sender)

        compose.onNodeWithText("Hello Brian").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitForText("Message deleted")
        // The message is still in the backend's list, now flagged deleted, and the conversation
        // shows the placeholder text.
        assertTrue(sent.deleted)
    }

    @Test
    fun reportAndBlockReachTheServer() {
        startWithAThreadFromAmina()
        openChat()
        compose.onNodeWithText("Amina Hassan").performClick()
        compose.waitForText("Are you in class today?")

        compose.onNodeWithText("Are you in class today?").performClick()
        compose.onNodeWithText("Report").performClick()
        compose.onNodeWithText("Spam").performClick()
        compose.waitForText("Report sent", substring = true)
        // The report names message 1, the seeded one, and stores the chosen reason as "spam".
        assertEquals(1L to "spam", backend.state.reports.single().let { it.messageId to it.reason })

        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText("Block").performClick()
        compose.waitForText("This user is blocked", substring = true)
        // The block is stored as the pair of blocker and blocked user.
        assertTrue((backend.uid to "u-amina") in backend.state.blocks)
    }

    @Test
    fun olderMessagesStayInTheConversationAfterASend() {
        backend.state.threads += ChatThread(1, "u-amina", backend.uid, null, createdAt = "2025-06-01 10:00:00")
        // The 35 messages run from "Note 1" to "Note 35", more than the first page shows, so "Load
        // older messages" appears.
        for (id in 1L..35L) backend.state.messages += Message(id, 1, "u-amina", "Note $id", null, null, null, "2025-06-01 10:00:00", "k$id")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("CBE Student Hub")
        openChat()
        compose.onNodeWithText("Amina Hassan").performClick()
        compose.waitForText("Note 35")
        val messages = compose.onNode(hasScrollToIndexAction())
        messages.performScrollToNode(hasText("Load older messages"))
        compose.onNodeWithText("Load older messages").performClick()
        // "Note 1" exists only once the older page has loaded. Until then performScrollToNode
        // throws, and the check is retried.
        compose.waitUntilLooped { runCatching { messages.performScrollToNode(hasText("Note 1")) }.isSuccess }

        // The send reloads the newest page; the older page just loaded stays.
        compose.onNode(hasSetTextAction()).performTextInput("Hello Amina")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitForText("Hello Amina")
        messages.performScrollToNode(hasText("Note 1"))
    }

    @Test
    fun announcementsAreListedAndReadAndTheBadgeFalls() {
        startWithAThreadFromAmina()
        lateinit var main: MainViewModel
        // Looked up under the key "main:" plus the user id in the activity's view-model store,
        // which returns the instance stored under that key.
        scenario.onActivity { main = ViewModelProvider(it)["main:${backend.uid}", MainViewModel::class.java] }
        // One chat message and three announcements unread.
        compose.waitUntilLooped { main.unreadMessages.value == 4 }

        openChat()
        compose.onNodeWithContentDescription("Announcements").performClick()
        compose.waitForText("Exam week")
        compose.waitForText("New past papers")
        // Opening the announcements marks all three of them read on the backend.
        compose.waitUntilLooped { backend.state.broadcastReads[backend.uid] == setOf(1, 2, 3) }
        // Read again from the server: only Amina's message is left.
        compose.waitUntilLooped { main.unreadMessages.value == 1 }
    }
}
