/*
 * Fetches one page of jobs and internships from the API and returns its items. Each optional
 * filter is passed through unchanged, and the request and the result count are logged.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.model.JobInternship
import com.belrolio.cbeapp.data.remote.ApiService
import com.belrolio.cbeapp.data.remote.RetrofitClient

class JobsInternshipRepository(
    private val apiService: ApiService = RetrofitClient.apiService
) {
    suspend fun getJobsInternships(
        page: Int = 1,
        pageSize: Int = 20,
        search: String? = null,
        type: String? = null,
        category: String? = null,
        location: String? = null
    ): List<JobInternship> {
        Log.d("JobsInternshipRepository", "Fetching jobs/internships: page=$page, search=$search, type=$type, category=$category, location=$location")
        // Null filters are forwarded as null. Only response.data is returned; the status field is
        // logged but not checked here.
        val response = apiService.getJobsInternships(page, pageSize, search, type, category, location)
        Log.d("JobsInternshipRepository", "Jobs/internships response status: ${response.status}, count: ${response.data.size}")
        return response.data
    }
}
