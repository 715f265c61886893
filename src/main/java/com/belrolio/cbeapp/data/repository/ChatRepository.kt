/*
 * Each public suspend method sends one request through the chat API, checks the response's status
 * field and turns the outcome into a Kotlin Result, so callers get either data or a failure and
 * never a thrown exception. Every method body runs inside the private call helper, which catches
 * exceptions from the network layer. The only state is the shared api reference, so methods can be
 * called in any order. Paging differs by method: threads use a page number starting at 1, peers a
 * page starting at 0, and messages an optional beforeId.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log

import com.belrolio.cbeapp.data.model.BlockUserRequest
import com.belrolio.cbeapp.data.model.Broadcast
import com.belrolio.cbeapp.data.model.BroadcastsResponse
import com.belrolio.cbeapp.data.model.ChatAckResponse
import com.belrolio.cbeapp.data.model.ChatMessage
import com.belrolio.cbeapp.data.model.ChatMessagesResponse
import com.belrolio.cbeapp.data.model.ChatPeersResponse
import com.belrolio.cbeapp.data.model.ChatThread
import com.belrolio.cbeapp.data.model.ChatThreadOpenResponse
import com.belrolio.cbeapp.data.model.ChatThreadsResponse
import com.belrolio.cbeapp.data.model.ChatUnreadResponse
import com.belrolio.cbeapp.data.model.DeleteMessageRequest
import com.belrolio.cbeapp.data.model.HideThreadRequest
import com.belrolio.cbeapp.data.model.OpenThreadRequest
import com.belrolio.cbeapp.data.model.PeerProfile
import com.belrolio.cbeapp.data.model.ReportMessageRequest
import com.belrolio.cbeapp.data.model.SendMessageRequest
import com.belrolio.cbeapp.data.remote.ChatApi
import com.belrolio.cbeapp.data.remote.RetrofitClient

/**
 * Chat wrapper over the Retrofit chat API.
 *
 * Error contract: parsed JSON status=="success" => Result.success;
 * logical failure => Result.failure(ChatApiError(message)); any thrown exception => Result.failure(exception),
 * logged with the tagged call name.
 */
class ChatRepository {

    /**
     * Read once when the repository is built; every method below uses this same instance.
     */
    private val api = RetrofitClient.chatApi

    /** Lists this member's chat threads. */
    suspend fun getThreads(page: Int = 1): Result<List<ChatThread>> = call("getThreads") {
        val r = api.getThreads(page)
        // Only the exact string "success" counts as success; any other status value goes to the
        // failure branch.
        if (r.status == "success") Result.success(r.threads)
        else Result.failure(ChatApiError("Could not load your chats"))
    }

    /** Fetches a conversation page plus its thread header. */
    suspend fun getMessages(threadId: Long, beforeId: Long? = null): Result<Pair<ChatThread?, List<ChatMessage>>> =
        call("getMessages") {
            // beforeId is passed through unchanged; the default of null is what a caller uses when
            // it has no earlier message id to page from.
            val r = api.getMessages(threadId, beforeId)
            // The header is nullable even on success, so callers must handle a null first value
            // alongside a message list.
            if (r.status == "success") Result.success(r.thread to r.messages)
            else Result.failure(ChatApiError("Could not load this conversation"))
        }

    /** Unread chat messages plus unread broadcasts combined. */
    suspend fun getUnreadCount(): Result<Int> = call("getUnreadCount") {
        val r = api.getUnreadCount()
        // The two counts are simply added, for example 3 unread messages and 2 unread broadcasts
        // give 5.
        if (r.status == "success") Result.success(r.unread + r.broadcastUnread)
        else Result.failure(ChatApiError("Could not check for new messages"))
    }

    /** Broadcasts inbox. */
    suspend fun getBroadcasts(): Result<List<Broadcast>> = call("getBroadcasts") {
        val r = api.getBroadcasts()
        if (r.status == "success") Result.success(r.broadcasts)
        else Result.failure(ChatApiError("Could not load announcements"))
    }

    /** Marks broadcasts read. */
    suspend fun markBroadcastsRead(): Result<Unit> = call("markBroadcastsRead") {
        val r = api.markBroadcastsRead()
        if (r.status == "success") Result.success(Unit)
        else Result.failure(ChatApiError("Could not clear your announcements"))
    }

    /**
     * Sends one message. The attachment fields are optional; omit them for text-only sends.
     */
    suspend fun sendMessage(
        threadId: Long,
        body: String,
        idempotencyKey: String,
        attachmentUrl: String? = null,
        attachmentName: String? = null,
        attachmentMime: String? = null
    ): Result<Unit> = call("sendMessage") {
        // This method neither creates nor checks idempotencyKey; the caller supplies it and must
        // pass the same value again if it wants a retry to count as the same send.
        val r = api.sendMessage(
            SendMessageRequest(
                threadId = threadId,
                body = body,
                idempotencyKey = idempotencyKey,
                attachmentUrl = attachmentUrl,
                attachmentName = attachmentName,
                attachmentMime = attachmentMime
            )
        )
        // Unlike the read methods above, the failure carries the server's own message when one is
        // present and uses the fixed text only when message is null.
        if (r.status == "success") Result.success(Unit)
        else Result.failure(ChatApiError(r.message ?: "Message not sent"))
    }

    /** Paginated, searchable directory of members; returns the page and whether more pages exist. */
    suspend fun getPeers(page: Int = 0, query: String? = null): Result<Pair<List<PeerProfile>, Boolean>> =
        call("getPeers") {
            // page defaults to 0 here, while getThreads defaults to 1.
            val r = api.getPeers(page, query)
            // The Boolean is hasMore, so a caller keeps requesting page plus one while it is true.
            if (r.status == "success") Result.success(r.peers to r.hasMore)
            else Result.failure(ChatApiError("Could not load people"))
        }

    /** Opens the thread with [peerUserId]; returns its id. */
    suspend fun openThread(peerUserId: String, subject: String?): Result<Long> = call("openThread") {
        val r = api.openThread(OpenThreadRequest(peerUserId = peerUserId, subject = subject))
        // A success status alone is not enough: a threadId of 0 or below also fails, so callers
        // never receive a non-positive id.
        if (r.status == "success" && r.threadId > 0) Result.success(r.threadId)
        else Result.failure(ChatApiError(r.message ?: "Could not start this chat"))
    }

    /** Hides one thread for the caller. */
    suspend fun hideThread(threadId: Long): Result<Unit> = call("hideThread") {
        val r = api.hideThread(HideThreadRequest(threadId))
        if (r.status == "success") Result.success(Unit)
        else Result.failure(ChatApiError(r.message ?: "Could not delete this chat"))
    }

    /** Deletes one message. */
    suspend fun deleteMessage(messageId: Long): Result<Unit> = call("deleteMessage") {
        val r = api.deleteMessage(DeleteMessageRequest(messageId))
        if (r.status == "success") Result.success(Unit)
        else Result.failure(ChatApiError(r.message ?: "Could not delete this message"))
    }

    /** Reports a message with a reason. */
    suspend fun reportMessage(messageId: Long, reason: String): Result<Unit> = call("reportMessage") {
        val r = api.reportMessage(ReportMessageRequest(messageId, reason))
        if (r.status == "success") Result.success(Unit)
        else Result.failure(ChatApiError(r.message ?: "Report not received"))
    }

    /** Blocks a member. */
    suspend fun blockUser(targetUserId: String): Result<Unit> = call("blockUser") {
        val r = api.blockUser(BlockUserRequest(targetUserId))
        if (r.status == "success") Result.success(Unit)
        else Result.failure(ChatApiError(r.message ?: "Could not block this user"))
    }

    /** Runs [block]; a thrown exception is logged and returned as a failure. */
    private inline fun <T> call(name: String, block: () -> Result<T>): Result<T> =
        try {
            // Because call is inline, block runs inside the calling suspend function, which is
            // what lets the suspending API calls appear in these lambdas.
            block()
        } catch (e: Exception) {
            // The fixed tag plus name shows which repository method threw.
            Log.e("ChatRepository", "$name failed", e)
            // The caught exception is returned as is, not wrapped in ChatApiError, so callers can
            // tell a thrown error from a logical failure by its type.
            Result.failure(e)
        }
}
