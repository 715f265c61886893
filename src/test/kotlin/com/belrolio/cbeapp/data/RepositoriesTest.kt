/*
 * Calls each repository directly against the backend held by BackendRule, without any UI. It
 * covers document paging and saving, practice marking and its daily limit, chat sending, the pass
 * check with its local cache, and signed posts and promo clicks. Every call returns a Result, and
 * getOrThrow makes any failure fail the test.
 */
package com.belrolio.cbeapp.data

import com.belrolio.cbeapp.BackendRule
import com.belrolio.cbeapp.data.remote.SaveDocumentRequest
import com.belrolio.cbeapp.data.repository.ChatRepository
import com.belrolio.cbeapp.data.repository.ContentVaultRepository
import com.belrolio.cbeapp.data.repository.NotesRepository
import com.belrolio.cbeapp.data.repository.PassStore
import com.belrolio.cbeapp.data.repository.PaywallRepository
import com.belrolio.cbeapp.data.repository.PracticeRepository
import com.belrolio.cbeapp.data.repository.PromosRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** One repository path per Retrofit client, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun documentsAreFilteredPagedAndSaved() = runBlocking {
        val notes = NotesRepository()
        // Two pages of size 2 with the same filter should return different documents of that type
        // only.
        val first = notes.getDocuments(page = 1, pageSize = 2, documentType = "Past paper").getOrThrow()
        val second = notes.getDocuments(page = 2, pageSize = 2, documentType = "Past paper").getOrThrow()
        assertEquals(2, first.size)
        assertTrue((first + second).all { it.documentType == "Past paper" })
        assertTrue(first.map { it.id }.intersect(second.map { it.id }.toSet()).isEmpty())

        val id = first[0].id
        // The save and unsave round trip is checked through the saved list after each call.
        notes.saveDocument(SaveDocumentRequest(backend.uid, id)).getOrThrow()
        assertTrue(notes.getSavedDocuments(backend.uid).getOrThrow().any { it.id == id })
        notes.unsaveDocument(SaveDocumentRequest(backend.uid, id)).getOrThrow()
        assertFalse(notes.getSavedDocuments(backend.uid).getOrThrow().any { it.id == id })
    }

    @Test
    fun practiceIsMarkedAndTheDailyAllowanceEnds() = runBlocking {
        val practice = PracticeRepository()
        val level = practice.bootstrap().getOrThrow().levels.first()
        val set = practice.start(level.id, null, 5).getOrThrow()
        val answer = practice.answer(set.token, set.questions.first().id, "A").getOrThrow()
        // One answer gives answered = 1, both in the answer response and in the result fetched
        // again by token.
        assertEquals(1, answer.answered)
        assertEquals(1, practice.result(set.token).getOrThrow().answered)

        // The second start still succeeds. The third, right after it, is refused with the
        // daily-limit message.
        practice.start(level.id, null, 5).getOrThrow()
        val spent = practice.start(level.id, null, 5)
        assertEquals("You have used today's free questions. The counter resets tomorrow.", spent.exceptionOrNull()?.message)
    }

    @Test
    fun aSentMessageIsListedInItsThread() = runBlocking {
        val chat = ChatRepository()
        // getPeers returns a pair, and the first peer of its first part is used.
        val peer = chat.getPeers().getOrThrow().first.first()
        val threadId = chat.openThread(peer.userId, null).getOrThrow()
        // A fresh UUID is passed with every send.
        chat.sendMessage(threadId, "Hello from the test", UUID.randomUUID().toString()).getOrThrow()
        val (thread, messages) = chat.getMessages(threadId).getOrThrow()
        assertEquals(peer.userId, thread?.peerUserId)
        assertTrue(messages.any { it.body == "Hello from the test" })
    }

    @Test
    fun thePassStaysUnpaidUntilTestCodeSetsIt() = runBlocking {
        val paywall = PaywallRepository()
        // cachedValid is checked right after hasPass each time. It follows hasPass to true and
        // then back to false once passExpiry is cleared.
        assertFalse(paywall.hasPass(backend.context))
        assertFalse(PassStore.cachedValid(backend.context))

        backend.grantPass()
        assertTrue(paywall.hasPass(backend.context))
        assertTrue(PassStore.cachedValid(backend.context))

        backend.state.passExpiry.clear()
        assertFalse(paywall.hasPass(backend.context))
        assertFalse(PassStore.cachedValid(backend.context))
    }

    @Test
    fun signedPostsAndPromosArrive() = runBlocking {
        assertTrue(ContentVaultRepository(backend.context).getPosts(app = "cbeapp").getOrThrow().data.isNotEmpty())
        val promos = PromosRepository()
        val promo = promos.getPromos().getOrThrow().first()
        // A recorded promo click returns status "success".
        assertEquals("success", promos.trackPromoClick(promo.id).getOrThrow().status)
    }
}
