/*
 * Retrofit service for chat, moderation, push-token, alumni and broadcast endpoints, each a
 * suspend call to a PHP script under api/. Reads use GET, and Retrofit drops any null query value
 * from the URL. Writes use POST with a request object as the body, except markBroadcastsRead,
 * which sends none. Every POST returns ChatAckResponse except openThread.
 */
package com.belrolio.cbeapp.data.remote

import com.belrolio.cbeapp.data.model.AlumniListResponse
import com.belrolio.cbeapp.data.model.BlockUserRequest
import com.belrolio.cbeapp.data.model.BroadcastsResponse
import com.belrolio.cbeapp.data.model.ChatAckResponse
import com.belrolio.cbeapp.data.model.ChatMessagesResponse
import com.belrolio.cbeapp.data.model.ChatPeersResponse
import com.belrolio.cbeapp.data.model.ChatThreadOpenResponse
import com.belrolio.cbeapp.data.model.ChatThreadsResponse
import com.belrolio.cbeapp.data.model.ChatUnreadResponse
import com.belrolio.cbeapp.data.model.DeleteMessageRequest
import com.belrolio.cbeapp.data.model.HideThreadRequest
import com.belrolio.cbeapp.data.model.OpenThreadRequest
import com.belrolio.cbeapp.data.model.RegisterPushTokenRequest
import com.belrolio.cbeapp.data.model.ReportMessageRequest
import com.belrolio.cbeapp.data.model.SendMessageRequest

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatApi {

    @GET("api/chat_unread.php")
    suspend fun getUnreadCount(): ChatUnreadResponse

    /**
     * Paging starts at 1 by default; with kind null only page is sent, e.g. page=1.
     */
    @GET("api/chat_threads.php")
    suspend fun getThreads(
        @Query("page") page: Int = 1,
        @Query("kind") kind: String? = null
    ): ChatThreadsResponse

    /**
     * beforeId acts as a paging cursor and is left out when null; limit defaults to 30, so
     * getMessages(7) requests thread_id=7&limit=30.
     */
    @GET("api/chat_messages.php")
    suspend fun getMessages(
        @Query("thread_id") threadId: Long,
        @Query("before_id") beforeId: Long? = null,
        @Query("limit") limit: Int = 30
    ): ChatMessagesResponse

    @POST("api/chat_send.php")
    suspend fun sendMessage(
        @Body request: SendMessageRequest
    ): ChatAckResponse

    @POST("api/chat_block.php")
    suspend fun blockUser(
        @Body request: BlockUserRequest
    ): ChatAckResponse

    @POST("api/chat_report.php")
    suspend fun reportMessage(
        @Body request: ReportMessageRequest
    ): ChatAckResponse

    @POST("api/chat_push_token.php")
    suspend fun registerPushToken(
        @Body request: RegisterPushTokenRequest
    ): ChatAckResponse

    /**
     * This POST returns ChatThreadOpenResponse instead of the plain acknowledgement the other
     * POSTs return.
     */
    @POST("api/chat_thread_open.php")
    suspend fun openThread(
        @Body request: OpenThreadRequest
    ): ChatThreadOpenResponse

    @POST("api/chat_thread_hide.php")
    suspend fun hideThread(
        @Body request: HideThreadRequest
    ): ChatAckResponse

    @POST("api/chat_message_delete.php")
    suspend fun deleteMessage(
        @Body request: DeleteMessageRequest
    ): ChatAckResponse

    /**
     * The page default here is 0, unlike getThreads, which starts at 1; a null q is omitted.
     */
    @GET("api/chat_peers.php")
    suspend fun getPeers(
        @Query("page") page: Int = 0,
        @Query("q") query: String? = null
    ): ChatPeersResponse

    /**
     * Both filters are optional; with neither set the request carries no query string.
     */
    @GET("api/alumni_list.php")
    suspend fun getAlumni(
        @Query("course_id") courseId: Int? = null,
        @Query("q") query: String? = null
    ): AlumniListResponse

    @GET("api/broadcasts.php")
    suspend fun getBroadcasts(): BroadcastsResponse

    /**
     * Unlike the other POSTs, this one sends no body.
     */
    @POST("api/broadcast_read.php")
    suspend fun markBroadcastsRead(): ChatAckResponse
}
