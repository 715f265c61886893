/*
 * Wraps the app's remote API calls for documents, courses, filters, update checks, saved items,
 * search and promos, turning each call's outcome into a Kotlin Result. Three shapes of response
 * are handled: envelopes whose status field must equal "success" before data is returned, bodies
 * returned as-is, and Retrofit Response objects checked by HTTP status. Thrown exceptions are
 * caught and returned as failures in every method except getDocumentById. The only state is the
 * service reference, so methods can be called in any order.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.model.Course
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.UnifiedSearchResult
import com.belrolio.cbeapp.data.remote.FilterOptions
import com.belrolio.cbeapp.data.remote.Promo
import com.belrolio.cbeapp.data.remote.PromosRetrofitClient
import com.belrolio.cbeapp.data.remote.RetrofitClient
import com.belrolio.cbeapp.data.remote.SaveDocumentRequest
import com.belrolio.cbeapp.data.remote.UpdateCheckResponse

class NotesRepository {
    /**
     * Taken once when the repository is built; every method uses it except getPromos, which uses a
     * separate client.
     */
    private val apiService = RetrofitClient.apiService

    suspend fun getDocuments(
        page: Int, pageSize: Int,
        searchTerm: String? = null, sortBy: String? = null,
        department: Int? = null, course: Int? = null, year: String? = null,
        documentType: String? = null
    ): Result<List<Document>> {
        return try {
            val response = apiService.getDocuments(
                page, pageSize, searchTerm, sortBy, department, course, year, documentType
            )
            // The comparison is exact and case-sensitive, so any other status, such as "Success"
            // or "error", becomes a failure whose message carries that status, and data is not
            // returned.
            if (response.status == "success") {
                Result.success(response.data)
            } else {
                Result.failure(Exception("API returned an error status: ${response.status}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getFilterOptions(): Result<FilterOptions> {
        return try {
            val response = apiService.getFilterOptions()
            if (response.status == "success") {
                Result.success(response.data) // Returns the data object directly
            } else {
                Result.failure(Exception("API returned an error status: ${response.status}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getCourses(): Result<List<Course>> {
        return try {
            val response = apiService.getCourses()
            if (response.status == "success") {
                Result.success(response.data)
            } else {
                Result.failure(Exception("API returned an error status: ${response.status}"))
            }
        } catch (e: Exception) {
            // Only some methods log before returning a failure; here the exception is logged with
            // its stack trace.
            Log.e("NotesRepository", "Error fetching courses", e)
            Result.failure(e)
        }
    }

    /**
     * No status check is done here, so any response that deserializes counts as success and the
     * caller must inspect its contents.
     */
    suspend fun checkForUpdates(lastCheckTimestamp: String?): Result<UpdateCheckResponse> {
        return try {
            val response = apiService.checkForUpdates(lastCheckTimestamp)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * userId is optional and passed through unchanged, so a null value reaches the service as
     * null.
     */
    suspend fun getDocumentDetails(documentId: Int, userId: String? = null): Result<Document> {
        return try {
            // Pass userId down to the API service
            val document = apiService.getDocumentDetails(documentId, userId)
            Result.success(document)
        } catch (e: Exception) {
            Log.e("NotesRepository", "Error fetching document details for ID: $documentId", e)
            Result.failure(e)
        }
    }

    /**
     * Calls the same endpoint as getDocumentDetails without a userId and has no try/catch, so
     * network and parsing exceptions propagate to the caller instead of becoming a Result.
     */
    suspend fun getDocumentById(documentId: Int): Document {
        return apiService.getDocumentDetails(documentId)
    }

    suspend fun saveDocument(request: SaveDocumentRequest): Result<Unit> {
        return try {
            val response = apiService.saveDocument(request)
            // isSuccessful is true for HTTP 2xx codes; the response body is not read on success.
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // When no error body is present a placeholder is used, so a 404 with body "not
                // found" yields "Failed to save document: 404 - not found".
                val errorBody = response.errorBody()?.string() ?: "Unknown error body"
                val detailedErrorMessage = "Failed to save document: ${response.code()} - $errorBody"
                Result.failure(Exception(detailedErrorMessage))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun incrementViewCount(documentId: Int): Result<Unit> {
        // Logged at debug level on every call, before the request is built.
        Log.d("INCREMENT_VIEW", "=== STARTING INCREMENT FOR DOC ID: $documentId ===")
        return try {
            // Build the request body with the document id.
            val requestBody = mapOf("document_id" to documentId)

            val response = apiService.incrementViewCount(requestBody)

            // Unlike save and unsave, the error body is not read on failure; only the HTTP code
            // goes into the message.
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                // Return an informative failure if the server responded with an error.
                val errorMsg = "Failed to increment view count: HTTP ${response.code()}"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Return a failure if the request threw.
            Result.failure(e)
        }
    }

    /**
     * Mirrors saveDocument with the same request type and the same error-message format, differing
     * only in the endpoint and wording.
     */
    suspend fun unsaveDocument(request: SaveDocumentRequest): Result<Unit> {
        return try {
            val response = apiService.unsaveDocument(request)
            if (response.isSuccessful) {
                    Result.success(Unit)
            } else {
                val errorBody = response.errorBody()?.string() ?: "Unknown error body"
                val detailedErrorMessage = "Failed to unsave document: ${response.code()} - $errorBody"
                Result.failure(Exception(detailedErrorMessage))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getSavedDocuments(userId: String?): Result<List<Document>> {
        return try {
            // The service returns the list directly, with no status envelope to check.
            val documents = apiService.getSavedDocuments(userId)
            Result.success(documents)
        } catch (e: Exception) {
            Log.e("NotesRepository", "Failed to fetch saved documents", e)
            Result.failure(e)
        }
    }

    /**
     * Takes the same filters as getDocuments except documentType, and userId has no default, so
     * callers must pass it even when it is null.
     */
    suspend fun getUnifiedSearchResults(
        page: Int,
        pageSize: Int,
        searchTerm: String? = null,
        sortBy: String? = null,
        department: Int? = null,
        course: Int? = null,
        year: String? = null,
        userId: String?
    ): Result<List<UnifiedSearchResult>> {
        return try {
            val response = apiService.getUnifiedSearchResults(
                page, pageSize, searchTerm, sortBy, department, course, year, userId
            )
            if (response.status == "success") {
                Result.success(response.data)
            } else {
                Result.failure(Exception("API returned an error status: ${response.status}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --- PROMOS ---
    suspend fun getPromos(): Result<List<Promo>> {
        return try {
            // Use the separate client for promos
            val apiService = PromosRetrofitClient.apiService
            val response = apiService.getPromos()
            if (response.status == "success") {
                Result.success(response.data)
            } else {
                // Unlike the other status checks, this message does not include the returned
                // status value.
                Result.failure(Exception("API returned an error fetching promos"))
            }
        } catch (e: Exception) {
            Log.e("NotesRepository", "Error fetching promos", e)
            Result.failure(e)
        }
    }
}
