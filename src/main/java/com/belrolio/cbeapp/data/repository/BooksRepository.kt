/*
 * Wraps the remote book calls in Result values, so exceptions from either service call come back
 * as failures instead of propagating. The list call also turns any status other than "success"
 * into a failure. The two methods share only the service reference and keep no other state.
 */
package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.BooksApiResponse
import com.belrolio.cbeapp.data.model.SavedBook
import com.belrolio.cbeapp.data.remote.RetrofitClient

class BooksRepository {

    private val apiService = RetrofitClient.apiService

    /**
     * Null category and searchQuery are passed through unchanged, and the response is returned
     * only when its status equals "success" exactly; otherwise the failure message carries that
     * status.
     */
    suspend fun getBooks(
        page: Int,
        limit: Int,
        category: Int? = null,
        searchQuery: String? = null
    ): Result<BooksApiResponse> {
        return try {
            // Pass parameters to Retrofit
            val response = apiService.getBooks(page = page, limit = limit, category = category, searchQuery = searchQuery)

            // Check if the API's 'status' field is "success"
            if (response.status == "success") {
                Result.success(response)
            } else {
                Result.failure(Exception("API returned an error status: ${response.status}"))
            }
        } catch (e: Exception) {
            // Catch all exceptions (network, parsing, etc.)
            Result.failure(e)
        }
    }

    suspend fun getSavedBooks(userId: String): Result<List<SavedBook>> {
        return try {
            val response = apiService.getSavedBooks(userId)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
