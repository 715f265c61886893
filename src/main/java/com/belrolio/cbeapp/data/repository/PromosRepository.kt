/*
 * Fetches promos and records promo clicks through the promos Retrofit client, wrapping each
 * outcome in a Result. Thrown errors are logged and returned as failures rather than rethrown.
 */
package com.belrolio.cbeapp.data.repository

import android.util.Log
import com.belrolio.cbeapp.data.remote.ApiService
import com.belrolio.cbeapp.data.remote.Promo
import com.belrolio.cbeapp.data.remote.PromoTrackingResponse
import com.belrolio.cbeapp.data.remote.PromosResponse
import com.belrolio.cbeapp.data.remote.PromosRetrofitClient

class PromosRepository {
    private val apiService = PromosRetrofitClient.apiService

    suspend fun getPromos(): Result<List<Promo>> {
        return try {
            val response = apiService.getPromos()
            // Only the exact status "success" counts. Any other status becomes a generic failure
            // that is not logged, because nothing is thrown.
            if (response.status == "success") {
                Result.success(response.data)
            } else {
                Result.failure(Exception("API returned an error fetching promos"))
            }
        } catch (e: Exception) {
            Log.e("PromosRepository", "Error fetching promos", e)
            Result.failure(e)
        }
    }

    suspend fun trackPromoClick(promoId: Int): Result<PromoTrackingResponse> {
        return try {
            val response = apiService.trackPromoClick(promoId)
            // The reply is wrapped as is, and its contents are not checked.
            Result.success(response)
        } catch (e: Exception) {
            Log.e("PromosRepository", "Error tracking promo click", e)
            Result.failure(e)
        }
    }
}
