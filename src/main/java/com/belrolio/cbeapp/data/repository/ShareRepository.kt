/*
 * Reads and increments a share counter through the shared API service. Each outcome is wrapped in
 * a Result, so HTTP errors and exceptions from the call come back as a failed Result instead of
 * being thrown.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.remote.RetrofitClient

class ShareRepository {
    private val apiService = RetrofitClient.apiService

    suspend fun getShareCount(): Result<Int> {
        Log.d("ShareRepository", "=== getShareCount CALLED ===")
        return try {
            val response = apiService.getShareCount()
            Log.d("ShareRepository", "Share count response code: ${response.code()}")
            Log.d("ShareRepository", "Share count response message: ${response.message()}")
            if (response.isSuccessful) {
                // A successful reply with no body reports 0 rather than failing.
                val count = response.body()?.count ?: 0
                Log.d("ShareRepository", "Share count SUCCESS: $count")
                Result.success(count)
            } else {
                // The error body is read once and held, so the same text goes into both the log
                // and the failure message.
                val errorBody = response.errorBody()?.string()
                Log.e("ShareRepository", "Share count FAILED: ${response.code()} - $errorBody")
                Result.failure(Exception("Failed to fetch share count: ${response.code()} - $errorBody"))
            }
        } catch (e: Exception) {
            Log.e("ShareRepository", "=== getShareCount EXCEPTION ===", e)
            Result.failure(e)
        }
    }

    suspend fun incrementShareCount(): Result<Unit> {
        return try {
            val response = apiService.incrementShareCount()
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Unlike the read path, this failure carries neither the HTTP code nor the error
                // body.
                Result.failure(Exception("Failed to increment share count"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
