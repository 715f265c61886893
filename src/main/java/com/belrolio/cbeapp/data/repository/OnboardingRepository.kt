/*
 * Sends onboarding data to a backend over plain HttpURLConnection on the IO dispatcher, catching
 * exceptions and returning them as Result.failure instead of throwing to callers. syncUser and
 * completeOnboarding serialise their arguments with Gson and pass the JSON to makePostRequest,
 * which counts any 2xx as success and keeps no response data. getOnboardingStatus sends its own
 * GET and parses a single boolean out of the reply.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.utils.Config
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnboardingRepository {

    private val gson = Gson()
    /**
     * Built once when the repository is constructed, so Config.config must already hold its base
     * URL by then, and later changes to it are not seen.
     */
    private val baseUrl = "${Config.config.baseUrl}/api"

    suspend fun syncUser(
        firebaseUid: String,
        email: String,
        username: String,
        imageUrl: String?,
        fcmToken: String?,
        appName: String? = null,
        deviceLocale: String? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // The map's values are non-null Any, so optional fields are added only when present.
            // For example, a null fcmToken means the JSON has no fcm_token key at all, rather than
            // a null value.
            val payloadMap = mutableMapOf<String, Any>(
                "firebase_uid" to firebaseUid,
                "email" to email,
                "username" to username
            )
            imageUrl?.let { payloadMap["image_url"] = it }
            fcmToken?.let { payloadMap["fcm_token"] = it }
            appName?.let { payloadMap["app_name"] = it }
            deviceLocale?.let { payloadMap["device_locale"] = it }
            val json = gson.toJson(payloadMap)
            Log.d("OnboardingRepository", "Syncing user with payload: $json")
            // IOExceptions thrown by makePostRequest land in the catch below, while non-2xx
            // replies come back as an already-built failure.
            return@withContext makePostRequest("$baseUrl/sync_user.php", json)
        } catch (e: Exception) {
            Log.e("OnboardingRepository", "Error syncing user", e)
            return@withContext Result.failure(e)
        }
    }

    suspend fun getOnboardingStatus(firebaseUid: String): Result<Boolean> = withContext(Dispatchers.IO) {
        val fullUrl = "$baseUrl/get_onboarding_status.php?firebase_uid=$firebaseUid"

        Log.d("OnboardingRepo", "Requesting URL: $fullUrl")

        try {
            val url = URL(fullUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.useCaches = false
            // These headers, together with useCaches = false, ask the platform and intermediaries
            // not to serve a stored status, so a state that has only just changed is read fresh.
            connection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
            connection.setRequestProperty("Pragma", "no-cache")
            connection.setRequestProperty("Expires", "0")

            // Reading responseCode is what actually connects and sends the GET.
            val responseCode = connection.responseCode
            Log.d("OnboardingRepo", "Response Code: $responseCode")

            // Only exactly 200 is accepted here, so another 2xx such as 204 takes the error
            // branch.
            if (responseCode == 200) {
                val responseText = connection.inputStream.bufferedReader().readText()
                Log.d("OnboardingRepo", "Raw JSON Response: $responseText")

                // The inner try logs parse failures separately from network failures. Gson returns
                // null for an empty body, so the property access then throws and also becomes a
                // failure.
                return@withContext try {
                    val data = gson.fromJson(responseText, OnboardingStatusResponse::class.java)
                    Log.d("OnboardingRepo", "Parsed status: ${data.onboarding_complete}")
                    Result.success(data.onboarding_complete)
                } catch (e: Exception) {
                    Log.e("OnboardingRepo", "JSON parsing failed!", e)
                    Result.failure(e)
                }
            } else {
                // errorStream can be null when the server sends no body, hence the fallback text.
                val errorText = connection.errorStream?.bufferedReader()?.readText() ?: "No error body"
                Log.e("OnboardingRepo", "Server error: $responseCode ${connection.responseMessage}. Body: $errorText")
                return@withContext Result.failure(Exception("Failed to get onboarding status: ${connection.responseMessage}"))
            }

        } catch (e: Exception) {
            Log.e("OnboardingRepo", "Network/Connection error", e)
            return@withContext Result.failure(e)
        }
    }

    suspend fun completeOnboarding(
        firebaseUid: String,
        courseId: Int,
        yearOfStudy: String,
        levelOfStudy: String
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // courseId stays an Int, so Gson writes it as a JSON number rather than a string.
            val json = gson.toJson(mapOf(
                "firebase_uid" to firebaseUid,
                "course_id" to courseId,
                "year_of_study" to yearOfStudy,
                "level_of_study" to levelOfStudy
            ))
            return@withContext makePostRequest("$baseUrl/complete_onboarding.php", json)
        } catch (e: Exception) {
            Log.e("OnboardingRepository", "Error completing onboarding", e)
            return@withContext Result.failure(e)
        }
    }

    /**
     * Connection and stream errors propagate as exceptions, while HTTP error statuses are returned
     * as Result.failure. The finally block disconnects on both paths.
     */
    @Throws(IOException::class)
    private fun makePostRequest(urlString: String, jsonPayload: String): Result<Unit> {
        val url = URL(urlString)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.doOutput = true
            connection.connectTimeout = 15000
            connection.readTimeout = 15000

            // Closing the writer closes the request body before responseCode is read; otherwise
            // the request would not be complete.
            OutputStreamWriter(connection.outputStream, "UTF-8").use { writer ->
                writer.write(jsonPayload)
                writer.flush()
            }

            val status = connection.responseCode
            // A 201 counts as success. A 404 yields a failure whose message is "API Error: 404"
            // plus the server's reason phrase.
            if (status in 200..299) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream, "UTF-8"))
                // The body is read in full only so it can be logged; success carries Unit.
                val response = reader.use { it.readText() }
                Log.d("OnboardingRepository", "POST Success to $urlString, Response: $response")
                return Result.success(Unit)
            } else {
                val errorStream = connection.errorStream
                val errorReader = if (errorStream != null) BufferedReader(InputStreamReader(errorStream, "UTF-8")) else null
                val errorResponse = errorReader?.use { it.readText() } ?: "No error body"
                Log.e("OnboardingViewModel", "API Error for $urlString: $status ${connection.responseMessage}. Body: $errorResponse")
                return Result.failure(Exception("API Error: $status ${connection.responseMessage}"))
            }
        } finally {
            connection.disconnect()
        }
    }
}
