/*
 * Wraps book-detail, save/unsave and share-count calls on the shared Retrofit service, and turns
 * each outcome into a Result so exceptions stay inside these methods. getBookDetails judges
 * success from the status field of the decoded body. The other methods judge it from the HTTP
 * status of a Retrofit Response.
 */
package com.belrolio.cbeapp.data.repository

import com.belrolio.cbeapp.data.model.BookDetailsData
import com.belrolio.cbeapp.data.remote.ApiService
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.remote.SaveBookRequest

class BookDetailsRepository {
    private val apiService: ApiService = RetrofitClient.apiService

    suspend fun getBookDetails(bookId: Int): Result<BookDetailsData> {
        return try {
            val response = apiService.getBookDetails(bookId)
            val data = response.data
            // The data is read into a local so the null check smart-casts it, and a "success"
            // status with null data is still a failure carrying the server's message.
            if (response.status == "success" && data != null) {
                Result.success(data)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun saveBook(request: SaveBookRequest): Result<Unit> {
        return try {
            val response = apiService.saveBook(request)
            // isSuccessful covers HTTP codes 200–299, so for example a 404 becomes "Failed to save
            // book: 404".
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to save book: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun unsaveBook(request: SaveBookRequest): Result<Unit> {
        return try {
            val response = apiService.unsaveBook(request)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to unsave book: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun incrementShareCount(): Result<Unit> {
        return try {
            val response = apiService.incrementShareCount()
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to increment share count"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getShareCount(): Result<Int> {
        return try {
            val response = apiService.getShareCount()
            // A 2xx response with an empty body counts as failure, so the !! below only runs after
            // body() was seen to be non-null.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!.count)
            } else {
                Result.failure(Exception("Failed to get share count"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
