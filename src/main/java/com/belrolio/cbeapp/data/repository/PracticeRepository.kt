package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.CbeAnswerRequest
import com.belrolio.cbeapp.data.model.CbeAnswerResponse
import com.belrolio.cbeapp.data.model.CbeAnswerResult
import com.belrolio.cbeapp.data.model.CbeBootstrap
import com.belrolio.cbeapp.data.model.CbeBootstrapResponse
import com.belrolio.cbeapp.data.model.CbePracticeRequest
import com.belrolio.cbeapp.data.model.CbePracticeStart
import com.belrolio.cbeapp.data.model.CbePracticeStartResponse
import com.belrolio.cbeapp.data.model.CbeResult
import com.belrolio.cbeapp.data.model.CbeResultResponse
import com.belrolio.cbeapp.data.remote.CbeApi
import com.belrolio.cbeapp.data.remote.RetrofitClient
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Wraps the CBE practice API calls, so callers get a [Result] with a readable message instead of
 * an HTTP error.
 */
class PracticeRepository {

    private val api = RetrofitClient.cbeApi

    /** The live subjects and levels. */
    suspend fun bootstrap(): Result<CbeBootstrap> = call {
        val response = api.bootstrap()
        // A null data throws here, and call keeps this message, because errors other than HTTP
        // errors show their own message.
        response.data
            ?: throw IllegalStateException(response.message ?: "The server returned no configuration.")
    }

    /**
     * Starts a set.
     *
     * When the allowance is spent, the server answers 429, which Retrofit surfaces as an
     * HttpException; [friendlyMessage] turns that into the message the screen shows, so the user is
     * told plainly rather than handed a status code.
     */
    suspend fun start(levelId: Int, subjectId: Int?, count: Int): Result<CbePracticeStart> = call {
        // subjectId may be null, and it is passed into the request unchanged.
        val response = api.startPractice(CbePracticeRequest(levelId, subjectId, count))
        response.data
            ?: throw IllegalStateException(response.message ?: "That set could not be started.")
    }

    /** Marks one answer. */
    suspend fun answer(token: String, questionId: Int, answer: String): Result<CbeAnswerResult> = call {
        val response = api.answerPractice(CbeAnswerRequest(token, questionId, answer))
        response.data
            ?: throw IllegalStateException(response.message ?: "That answer could not be marked.")
    }

    /** The result of a practice set. */
    suspend fun result(token: String): Result<CbeResult> = call {
        val response = api.practiceResult(token)
        response.data
            ?: throw IllegalStateException(response.message ?: "That result is not available.")
    }

    /**
     * Every exception from the block, HTTP or not, becomes a failed Result, so these suspend
     * functions never throw.
     */
    private inline fun <T> call(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: Exception) {
        // The original exception stays as the cause, and only the message is replaced.
        Result.failure(IllegalStateException(friendlyMessage(e), e))
    }

    private fun friendlyMessage(error: Exception): String = when (error) {
        is HttpException -> {
            // Prefer the server's own message when it sent one.
            // runCatching so a body that is not JSON can never mask the status we fall back to below.
            val body = runCatching { error.response()?.errorBody()?.string() }.getOrNull()
            // A missing body, a body that is not JSON, or one without "message" leaves this blank,
            // so the status-code wording below is used.
            val serverMessage = runCatching { JSONObject(body.orEmpty()).optString("message") }.getOrNull().orEmpty()
            if (serverMessage.isNotBlank()) {
                serverMessage
            } else {
                // This is only reached when the server sent no usable message. A 429 is the spent
                // allowance described on start.
                when (error.code()) {
                    429 -> "You have used today's free questions. The counter resets tomorrow."
                    401, 403 -> "Sign in again to continue."
                    else -> "The server could not complete that request (${error.code()})."
                }
            }
        }
        else -> error.message ?: "Could not reach quizhost.example. Check your connection and try again."
    }
}
