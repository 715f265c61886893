/*
 * Wraps the backend API that tracks the signed-in user's downloads: it reads a download quota,
 * lists downloaded document and book IDs, and logs or removes downloads. Every method except the
 * quota lookup first resolves the user ID from FirebaseAuth and returns a "User not logged in"
 * failure before any request is sent if no one is signed in. Exceptions raised inside the request
 * blocks are caught and returned as Result.failure, or as null for the quota, instead of being
 * thrown to callers.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.belrolio.cbeapp.data.remote.ApiService
import com.belrolio.cbeapp.data.remote.DownloadQuotaResponse
import com.belrolio.cbeapp.data.remote.LogDownloadRequest
import com.belrolio.cbeapp.data.remote.RemoveDownloadRequest
import com.belrolio.cbeapp.data.remote.RetrofitClient

class DownloadsRepository(apiService: ApiService) {
    // The constructor argument is not used; all calls go through the shared Retrofit client.
    private val apiService = RetrofitClient.apiService

    /**
     * A null return is the only failure signal here: the exception is logged as a warning and
     * discarded, and a null itemType is passed to the API unchanged.
     */
    suspend fun fetchDownloadQuota(itemId: Int, itemType: String?): DownloadQuotaResponse? {
        return try {
            apiService.getDownloadQuota(itemId, itemType)
        } catch (e: Exception) {
            Log.w("DownloadsRepository", "Quota unavailable: ${e.message}")
            null
        }
    }

    /**
     * FirebaseAuth is read on every call, so each request uses whoever is signed in at that
     * moment; null means no user.
     */
    private fun getUserId(): String? {
        return FirebaseAuth.getInstance().currentUser?.uid
    }

    suspend fun getDownloadedDocuments(): Result<List<Int>> {
        // Returning from inside run exits the whole function, so the request below is never made
        // without a user ID.
        val userId = getUserId() ?: run {
            Log.e("DownloadsRepository", "getDownloadedDocuments: User not logged in")
            return Result.failure(Exception("User not logged in"))
        }
        Log.d("DownloadsRepository", "Fetching downloads for userId: $userId")
        return try {
            val response = apiService.getUserDownloads(userId)
            Log.d("DownloadsRepository", "Response received: Code=${response.code()}, Successful=${response.isSuccessful}")
            if (response.isSuccessful) {
                val idString = response.body()
                Log.d("DownloadsRepository", "Received ID string: '$idString'")
                // A null or blank body means the user has no downloads, so it returns an empty
                // list as a success, not a failure.
                if (idString.isNullOrBlank()) {
                    Log.d("DownloadsRepository", "ID string is null or empty, returning empty list.")
                    return Result.success(emptyList())
                }
                
                // The body is a quoted, comma-separated list of IDs; unparsable entries are skipped.
                val cleanedString = idString.removeSurrounding("\"")
                // Example: the body "\"3,7,x,12\"" becomes "3,7,x,12" and then [3, 7, 12]. Entries
                // are not trimmed, so " 7" also fails toIntOrNull and is dropped.
                val ids = cleanedString.split(",")
                    .mapNotNull { it.toIntOrNull() }
                
                Log.d("DownloadsRepository", "Successfully parsed IDs: $ids")
                Result.success(ids)
            } else {
                // The error body is read only for the log; the returned exception carries just the
                // HTTP code.
                val errorBody = response.errorBody()?.string()
                Log.e("DownloadsRepository", "Failed to fetch downloads. Code: ${response.code()}, Error: $errorBody")
                Result.failure(Exception("Failed to fetch downloads. Code: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Network and conversion errors thrown by the call end up here and are returned as the
            // failure value.
            Log.e("DownloadsRepository", "Exception while fetching downloads", e)
            Result.failure(e)
        }
    }

    suspend fun getDownloadedBooks(): Result<List<Int>> {
        val userId = getUserId() ?: run {
            Log.e("DownloadsRepository", "getDownloadedBooks: User not logged in")
            return Result.failure(Exception("User not logged in"))
        }
        return try {
            val response = apiService.getUserBookDownloads(userId)
            if (response.isSuccessful) {
                // The quotes are stripped before the blank check here, so a body of just "\"\""
                // also yields an empty list.
                val cleaned = response.body()?.removeSurrounding("\"")
                if (cleaned.isNullOrBlank()) {
                    Result.success(emptyList())
                } else {
                    val ids = cleaned
                        .split(",")
                        .mapNotNull { it.toIntOrNull() }
                    Result.success(ids)
                }
            } else {
                // Unlike the document path, a non-success response is neither logged nor has its
                // error body read.
                Result.failure(Exception("Failed to fetch book downloads. Code: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("DownloadsRepository", "Exception while fetching book downloads", e)
            Result.failure(e)
        }
    }

    suspend fun addBookDownload(bookId: Int): Result<Unit> {
        val userId = getUserId() ?: return Result.failure(Exception("User not logged in"))
        return try {
            // Book downloads use the same logging endpoint as documents and are marked by the
            // bookId field and itemType "book".
            val response = apiService.logDownload(LogDownloadRequest(userId = userId, bookId = bookId, itemType = "book"))
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to log book download"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun addDownload(documentId: Int): Result<Unit> {
        val userId = getUserId() ?: return Result.failure(Exception("User not logged in"))
        return try {
            // The document ID is passed as the second positional argument, and no item type is
            // given, unlike addBookDownload.
            val response = apiService.logDownload(LogDownloadRequest(userId, documentId))
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                response.errorBody()?.string()
                Result.failure(Exception("Failed to log download"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun deleteDownload(documentId: Int): Result<Unit> {
        val userId = getUserId() ?: run {
            Log.e("DownloadsRepository", "deleteDownload: User not logged in")
            return Result.failure(Exception("User not logged in"))
        }
        Log.d("DownloadsRepository", "Attempting to delete download for userId: $userId, documentId: $documentId")
        return try {
            // Only a user ID and a document ID are sent, so this removes document downloads; there
            // is no book counterpart here.
            val response = apiService.removeUserDownload(RemoveDownloadRequest(userId, documentId))
            Log.d("DownloadsRepository", "Delete response received: Code=${response.code()}, Successful=${response.isSuccessful}")
            if (response.isSuccessful) {
                Log.d("DownloadsRepository", "Successfully deleted download for documentId: $documentId")
                Result.success(Unit)
            } else {
                val errorBody = response.errorBody()?.string()
                Log.e("DownloadsRepository", "Failed to delete download. Code: ${response.code()}, Error: $errorBody")
                Result.failure(Exception("Failed to delete download. Code: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("DownloadsRepository", "Exception while deleting download for documentId: $documentId", e)
            Result.failure(e)
        }
    }
}
