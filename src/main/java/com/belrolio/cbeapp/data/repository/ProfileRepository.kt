/*
 * Reads and updates user data through the backend's PHP endpoints under the configured base URL:
 * one profile, a paged or searched user list, a user count, profile options, the M-Pesa number,
 * course details and a page of uploaded documents. Each method moves to Dispatchers.IO, opens a
 * new HttpURLConnection, and returns a Result holding either the parsed value or the exception
 * caught in its block. Reads parse the body with the shared Gson instance; every read except the
 * document fetch expects an envelope whose status must equal "success". Writes send a Gson-built
 * JSON body by POST and succeed on HTTP 200 alone. The user list and the count take the signed-in
 * user's uid from Firebase Auth and fail before any request when nobody is signed in.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.utils.Config
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrolio.cbeapp.data.model.OptionsData
import com.belrolio.cbeapp.data.model.OptionsResponse
import com.belrolio.cbeapp.data.model.UserDocument
import com.belrolio.cbeapp.data.model.UserProfile
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileRepository {
    /**
     * One Gson instance serves every method, both for parsing responses and for building POST
     * bodies.
     */
    internal val gson = Gson()
    /**
     * Built once, when the repository is created, from Config.config.baseUrl; every endpoint path
     * is appended after "/api", so a base of "x" gives "x/api/options.php".
     */
    internal val baseUrl = "${Config.config.baseUrl}/api"

    /**
     * Fetches a user's profile by their Firebase UID.
     */
    suspend fun getUserProfile(firebaseUid: String): Result<UserProfile> {
        return withContext(Dispatchers.IO) {
            try {
                val url = URL("$baseUrl/get_user_profile.php?firebase_uid=$firebaseUid")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                // Turning off the connection cache and sending Cache-Control: no-cache asks for a
                // fresh response instead of a stored copy.
                connection.useCaches = false
                connection.setRequestProperty("Cache-Control", "no-cache")

                // Only exactly 200 goes on to parsing; any other code, even another 2xx, becomes a
                // failure carrying the HTTP reason phrase.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseText = connection.inputStream.bufferedReader().readText()
                    // Logs the whole raw body at debug level before it is parsed.
                    Log.d("ProfileRepository", "Raw Profile JSON: $responseText")

                    // The body must match the ProfileApiResponse shape; only a status of "success"
                    // lets its data through.
                    val apiResponse = gson.fromJson(responseText, ProfileApiResponse::class.java)
                    if (apiResponse.status == "success") {
                        Result.success(apiResponse.data)
                    } else {
                        // This handles cases where the server returns HTTP 200 but with a non-success status in the JSON.
                        Result.failure(Exception("API returned error status"))
                    }
                } else {
                    // This handles HTTP error codes like 404 or 500.
                    Result.failure(Exception("Failed to get profile: ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                // Connection errors, read errors and malformed JSON all end up here, are logged,
                // and come back as a failure instead of being thrown.
                Log.e("ProfileRepository", "Error getting user profile", e)
                Result.failure(e)
            }
        }
    }

    /**
     * Fetches a list of all users, either paginated for the main screen or filtered by a search query.
     */
    suspend fun getAllUsers(page: Int, searchQuery: String?): Result<List<UserProfile>> {
        return withContext(Dispatchers.IO) {
            try {
                // return@withContext leaves the IO block at once, so no request is made without a
                // signed-in user.
                val currentUserUid = Firebase.auth.currentUser?.uid ?: return@withContext Result.failure(Exception("User not logged in"))
                // The caller's own uid goes into exclude_uid so that the server leaves the caller
                // out of the returned list.
                var urlString = "$baseUrl/get_all_users.php?exclude_uid=$currentUserUid"

                // If a search query is provided, use it. Otherwise, proceed with normal pagination.
                if (!searchQuery.isNullOrBlank()) {
                    // URLEncoder does form encoding, so spaces become "+" and characters such as &
                    // or = are percent-escaped and cannot split the query string.
                    val encodedQuery = URLEncoder.encode(searchQuery, "UTF-8")
                    urlString += "&search=$encodedQuery"
                } else {
                    urlString += "&page=$page&limit=20"
                }

                val url = URL(urlString)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseText = connection.inputStream.bufferedReader().readText()
                    val apiResponse = gson.fromJson(responseText, UserListApiResponse::class.java)
                    if (apiResponse.status == "success") {
                        // On success the users field of the envelope is returned as it is.
                        Result.success(apiResponse.users)
                    } else {
                        Result.failure(Exception("API returned error status for user list"))
                    }
                } else {
                    Result.failure(Exception("Failed to get user list: ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                Log.e("ProfileRepository", "Error getting all users", e)
                Result.failure(e)
            }
        }
    }

    /**
     * Gets the number of users, excluding the current user.
     */
    suspend fun getTotalUserCount(): Result<Int> {
        // Works like getAllUsers, with the same early exit when nobody is signed in, but logs
        // nothing on failure.
        return withContext(Dispatchers.IO) {
            try {
                val currentUserUid = Firebase.auth.currentUser?.uid ?: return@withContext Result.failure(Exception("User not logged in"))
                val url = URL("$baseUrl/get_user_count.php?exclude_uid=$currentUserUid")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseText = connection.inputStream.bufferedReader().readText()
                    val apiResponse = gson.fromJson(responseText, UserCountApiResponse::class.java)

                    if (apiResponse.status == "success") {
                        // The count is read from the envelope's total_users field.
                        Result.success(apiResponse.total_users)
                    } else {
                        Result.failure(Exception("API returned error for user count"))
                    }
                } else {
                    Result.failure(Exception("Failed to get user count: ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    /**
     * Fetches the available profile options.
     */
    suspend fun getOptions(): Result<OptionsData> {
        return withContext(Dispatchers.IO) {
            try {
                // Takes no parameters and sends the same no-cache headers as the profile fetch.
                val url = URL("$baseUrl/options.php")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.useCaches = false
                connection.setRequestProperty("Cache-Control", "no-cache")

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseText = connection.inputStream.bufferedReader().readText()
                    val apiResponse = gson.fromJson(responseText, OptionsResponse::class.java)
                    if (apiResponse.status == "success") {
                        Result.success(apiResponse.data)
                    } else {
                        Result.failure(Exception("API returned error for options"))
                    }
                } else {
                    Result.failure(Exception("Failed to get options: ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                Log.e("ProfileRepository", "Error getting options", e)
                Result.failure(e)
            }
        }
    }

    /**
     * Updates the user's MPesa number.
     */
    suspend fun updateMpesaNumber(uid: String, mpesaNumber: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                // Gson turns this map into a JSON object with the keys firebase_uid and
                // mpesa_number.
                val requestBody = mapOf("firebase_uid" to uid, "mpesa_number" to mpesaNumber)
                val jsonPayload = gson.toJson(requestBody)

                val url = URL("$baseUrl/update_mpesa_number.php")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                // doOutput must be set before outputStream is requested, because that is what lets
                // the connection send a request body.
                connection.doOutput = true

                // use closes the writer, which flushes the payload before responseCode is read;
                // reading responseCode is what completes the request and waits for the reply.
                OutputStreamWriter(connection.outputStream).use { it.write(jsonPayload) }

                // The response body is never read; the status code alone decides the result.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    Result.success(Unit)
                } else {
                    // Unlike the read methods, this message includes the numeric status code as
                    // well as the reason phrase.
                    Result.failure(Exception("API Error: ${connection.responseCode} ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    /**
     * Updates the user's profile with new course, year, level and department information.
     */
    suspend fun updateUserProfile(
        firebaseUid: String,
        courseId: Int,
        yearOfStudy: String?,
        levelOfStudy: String?,
        departmentId: Int
    ): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                // Gson skips null fields by default, so a null year or level of study is left out
                // of the JSON rather than sent as null.
                val requestBody = UpdateProfileRequest(
                    firebaseUid = firebaseUid,
                    courseId = courseId,
                    yearOfStudy = yearOfStudy,
                    levelOfStudy = levelOfStudy,
                    departmentId = departmentId
                )
                val jsonPayload = gson.toJson(requestBody)

                val url = URL("$baseUrl/update_user_profile.php")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                connection.doOutput = true

                // Sends the payload the same way updateMpesaNumber does, closing the writer before
                // the status code is read.
                OutputStreamWriter(connection.outputStream).use { it.write(jsonPayload) }

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    Result.success(Unit)
                } else {
                    Result.failure(Exception("API Error: ${connection.responseCode} ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    /**
     * Fetches a page of the documents uploaded by the given user.
     */
    suspend fun getUserDocuments(firebaseUid: String, page: Int): Result<List<UserDocument>> {
        return withContext(Dispatchers.IO) {
            try {
                // Only the page number is sent; how many documents fill a page is left to the
                // server.
                val url = URL("$baseUrl/get_user_documents.php?firebase_uid=$firebaseUid&page=$page")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseText = connection.inputStream.bufferedReader().readText()
                    // The anonymous TypeToken subclass keeps the List<UserDocument> element type,
                    // which erasure would otherwise lose, so Gson builds UserDocument objects and
                    // not plain maps.
                    val documentListType = object : TypeToken<List<UserDocument>>() {}.type
                    // The body is parsed as a bare JSON array with no status envelope, so an HTTP
                    // 200 response counts as success whatever it holds.
                    val documents = gson.fromJson<List<UserDocument>>(responseText, documentListType)
                    Result.success(documents)
                } else {
                    Result.failure(Exception("Failed to get documents: ${connection.responseMessage}"))
                }
            } catch (e: Exception) {
                Log.e("ProfileRepository", "Error getting user documents", e)
                Result.failure(e)
            }
        }
    }
}
