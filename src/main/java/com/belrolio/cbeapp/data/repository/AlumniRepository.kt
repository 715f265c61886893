/*
 * Wraps the remote alumni directory call in a Kotlin Result, so callers get a failure value
 * instead of an exception for both a non-success status and a thrown error.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.model.AlumniProfile
import com.belrolio.cbeapp.data.remote.ChatApi
import com.belrolio.cbeapp.data.remote.RetrofitClient

class AlumniRepository {
    private val api: ChatApi = RetrofitClient.chatApi

    suspend fun getAlumni(courseId: Int? = null, query: String? = null): Result<List<AlumniProfile>> {
        return try {
            // A blank query is sent as no query at all
            val response = api.getAlumni(courseId, query?.takeIf { it.isNotBlank() })
            // Only the exact, case-sensitive status "success" yields the list, and any other
            // status becomes a failure with a fixed message.
            if (response.status == "success") {
                Result.success(response.alumni)
            } else {
                Result.failure(ChatApiError("Could not load the alumni directory"))
            }
        } catch (e: Exception) {
            // Logging happens before wrapping, so network or parsing errors leave a trace even if
            // the caller ignores the failure.
            Log.e("AlumniRepository", "Error fetching alumni", e)
            Result.failure(e)
        }
    }
}
