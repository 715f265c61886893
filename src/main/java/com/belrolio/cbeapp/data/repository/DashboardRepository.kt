/*
 * Wraps the shared ApiService for dashboard, earnings and payout history calls and logs each step.
 * Dashboard failures are logged and rethrown to the caller. Earnings and payout history instead
 * turn a non-"success" status or any exception into null, so callers cannot tell a server refusal
 * from a network error.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.model.DashboardData
import com.belrolio.cbeapp.data.model.PayoutHistoryItem
import com.belrolio.cbeapp.data.remote.ApiService
import com.belrolio.cbeapp.data.remote.EarningsData
import com.belrolio.cbeapp.data.remote.RetrofitClient

class DashboardRepository {
    private val apiService: ApiService = RetrofitClient.apiService

    /**
     * Logs only the first 20 characters of the token. It returns the API result as is, or logs and
     * rethrows any exception.
     */
    suspend fun getDashboardData(token: String): DashboardData {
        Log.d("DashboardRepository", "=== getDashboardData CALLED ===")
        Log.d("DashboardRepository", "Token prefix: ${token.take(20)}...")
        return try {
            val result = apiService.getDashboardData(token)
            Log.d("DashboardRepository", "getDashboardData SUCCESS: $result")
            result
        } catch (e: Exception) {
            Log.e("DashboardRepository", "=== getDashboardData EXCEPTION ===", e)
            throw e
        }
    }

    suspend fun getEarningsData(firebaseUid: String): EarningsData? {
        Log.d("DashboardRepository", "=== getEarningsData CALLED with uid: $firebaseUid ===")
        return try {
            val response = apiService.getEarnings(firebaseUid)
            Log.d("DashboardRepository", "getEarnings response status: ${response.status}")
            Log.d("DashboardRepository", "getEarnings response data: ${response.data}")
            // Only the exact lowercase "success" is accepted. Any other status, such as "Success"
            // or "error", yields null even when data is present.
            if (response.status == "success") {
                Log.d("DashboardRepository", "getEarningsData SUCCESS: ${response.data}")
                response.data
            } else {
                Log.w("DashboardRepository", "getEarningsData status not success: ${response.status}")
                null
            }
        } catch (e: Exception) {
            Log.e("DashboardRepository", "=== getEarningsData EXCEPTION ===", e)
            null
        }
    }

    suspend fun getPayoutHistory(uid: String): List<PayoutHistoryItem>? {
        return try {
            val response = apiService.getPayoutHistory(uid)
            // Follows the same status rule as getEarningsData. A success reply whose data is null
            // also returns null.
            if (response.status == "success") response.data else null
        } catch (e: Exception) {
            Log.e("DashboardRepository", "Failed to fetch payout history", e)
            null
        }
    }
}
