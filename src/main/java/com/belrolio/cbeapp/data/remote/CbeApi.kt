/*
 * Retrofit service for the CBE backend, with suspend calls for startup data, the current user,
 * starting a payment and checking its status, a practice session, and questions. Practice runs as
 * start, then answer, then a result fetched by token. No headers are declared here, so any auth
 * must come from the OkHttp client that builds this service.
 */
package com.belrolio.cbeapp.data.remote

import com.belrolio.cbeapp.data.model.CbeAnswerRequest
import com.belrolio.cbeapp.data.model.CbeAnswerResponse
import com.belrolio.cbeapp.data.model.CbeAskRequest
import com.belrolio.cbeapp.data.model.CbeAskResponse
import com.belrolio.cbeapp.data.model.CbeBootstrapResponse
import com.belrolio.cbeapp.data.model.CbeMeResponse
import com.belrolio.cbeapp.data.model.CbePayStartRequest
import com.belrolio.cbeapp.data.model.CbePayStartResponse
import com.belrolio.cbeapp.data.model.CbePayStatusResponse
import com.belrolio.cbeapp.data.model.CbePracticeRequest
import com.belrolio.cbeapp.data.model.CbePracticeStartResponse
import com.belrolio.cbeapp.data.model.CbeResultResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CbeApi {

    @GET("api/bootstrap")
    suspend fun bootstrap(): CbeBootstrapResponse

    @GET("api/me")
    suspend fun me(): CbeMeResponse

    @POST("api/pay/start")
    suspend fun startPayment(@Body body: CbePayStartRequest): CbePayStartResponse

    /**
     * The integer goes into the query string, e.g. order=42 requests api/pay/status?order=42.
     */
    @GET("api/pay/status")
    suspend fun paymentStatus(@Query("order") order: Int): CbePayStatusResponse

    @POST("api/practice/start")
    suspend fun startPractice(@Body body: CbePracticeRequest): CbePracticeStartResponse

    @POST("api/practice/answer")
    suspend fun answerPractice(@Body body: CbeAnswerRequest): CbeAnswerResponse

    /**
     * The token string is sent as a query parameter and URL-encoded by Retrofit, e.g. token=abc
     * gives api/practice/result?token=abc.
     */
    @GET("api/practice/result")
    suspend fun practiceResult(@Query("token") token: String): CbeResultResponse

    @POST("api/ask")
    suspend fun ask(@Body body: CbeAskRequest): CbeAskResponse
}
