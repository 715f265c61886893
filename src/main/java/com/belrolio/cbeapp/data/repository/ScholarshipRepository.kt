/*
 * Fetches one page of scholarships from the API service, passing the paging values and optional
 * filters straight through and returning only the response's data list; exceptions from the call
 * are not caught here.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.model.Scholarship
import com.belrolio.cbeapp.data.remote.ApiService
import com.belrolio.cbeapp.data.remote.RetrofitClient

/**
 * The service defaults to the shared client but can be replaced through the constructor.
 */
class ScholarshipRepository(
    private val apiService: ApiService = RetrofitClient.apiService
) {
    suspend fun getScholarships(
        page: Int = 1,
        pageSize: Int = 20,
        search: String? = null,
        type: String? = null,
        category: String? = null
    ): List<Scholarship> {
        Log.d("ScholarshipRepository", "Fetching scholarships: page=$page, search=$search, type=$type, category=$category")
        val response = apiService.getScholarships(page, pageSize, search, type, category)
        Log.d("ScholarshipRepository", "Scholarships response status: ${response.status}, count: ${response.data.size}")
        return response.data
    }
}
