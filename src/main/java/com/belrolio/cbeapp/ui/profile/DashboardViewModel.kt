/*
 * Keeps the dashboard screen's state in one StateFlow and fills it from two repositories and
 * Firebase Auth. Creating the view model starts two independent coroutines: one loads dashboard
 * data and one loads the share count, with no ordering between them. Dashboard loading gets a
 * fresh ID token, fetches the dashboard with it, then fetches earnings by user id and merges them
 * in. Payout history is fetched only when the history sheet is first opened, then kept for later
 * openings. Every change goes through update with a copy, so writes from different coroutines do
 * not overwrite each other's fields.
 */
package com.belrolio.cbeapp.ui.profile

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.repository.DashboardRepository
import com.belrolio.cbeapp.data.repository.ShareRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class DashboardViewModel : ViewModel() {

    private val dashboardRepository = DashboardRepository()
    private val shareRepository = ShareRepository()

    /**
     * The only writable state. The UI sees it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init {
        Log.d("DashboardViewModel", "=== INIT STARTED ===")
        // Dashboard data and share count load on creation; payout history
        // is only loaded when the history sheet is opened.
        fetchDashboardData()
        fetchShareCount()
    }

    fun fetchDashboardData() {
        Log.d("DashboardViewModel", "=== fetchDashboardData CALLED ===")
        // This runs before the coroutine starts, so a retry clears the old error message and shows
        // loading at once.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val user = Firebase.auth.currentUser
                Log.d("DashboardViewModel", "User: ${user?.email ?: "null"}")
                if (user == null) {
                    Log.e("DashboardViewModel", "User not logged in")
                    _uiState.update { it.copy(isLoading = false, error = "User not logged in.") }
                    return@launch
                }
                // Passing true forces a token refresh instead of reusing the cached one. Await
                // suspends until the Firebase task completes, and a failure is thrown into the
                // catch below.
                val idToken = user.getIdToken(true).await()?.token
                Log.d("DashboardViewModel", "Token obtained: ${idToken != null}")
                if (idToken == null) {
                    Log.e("DashboardViewModel", "Could not get auth token")
                    _uiState.update { it.copy(isLoading = false, error = "Could not get auth token.") }
                    return@launch
                }
                Log.d("DashboardViewModel", "=== Calling getDashboardData ===")
                // If this call throws, the catch runs. The state keeps its earlier dashboardData
                // and only gains the error.
                val dashboardData = dashboardRepository.getDashboardData("Bearer $idToken")
                Log.d("DashboardViewModel", "getDashboardData SUCCESS: $dashboardData")

                Log.d("DashboardViewModel", "=== Calling getEarningsData with uid: ${user.uid} ===")
                // Earnings are looked up by uid, not by the token. A null result keeps the
                // dashboard's own earnings values.
                val earningsData = dashboardRepository.getEarningsData(user.uid)
                Log.d("DashboardViewModel", "getEarningsData result: $earningsData")

                // Only totalEarnings and availableForPayout are replaced. For example, if earnings
                // report 120 and 80, userStats takes those two numbers and keeps every other stat
                // from the dashboard response.
                val finalDashboardData = if (earningsData != null) {
                    // Merge earnings data into dashboard data
                    dashboardData.copy(
                        userStats = dashboardData.userStats.copy(
                            totalEarnings = earningsData.totalEarnings,
                            availableForPayout = earningsData.availableForPayout
                        )
                    )
                } else {
                    Log.w("DashboardViewModel", "earningsData is null, using dashboardData as-is")
                    dashboardData
                }

                Log.d("DashboardViewModel", "Final data: $finalDashboardData")
                _uiState.update { it.copy(isLoading = false, dashboardData = finalDashboardData) }
            } catch (e: Exception) {
                Log.e("DashboardViewModel", "=== fetchDashboardData EXCEPTION ===", e)
                // An exception with a null message still gives a non-null error text.
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "An unknown error occurred") }
            }
        }
    }

    fun onShowHistoryClicked() {
        // Once history has loaded, reopening the sheet shows the stored list without fetching
        // again. A failed fetch leaves it null, so the next click tries again.
        if (_uiState.value.payoutHistory != null) {
            _uiState.update { it.copy(isHistorySheetVisible = true) }
        } else {
            viewModelScope.launch {
                _uiState.update { it.copy(isHistorySheetVisible = true, isHistoryLoading = true) }
                try {
                    val userId = Firebase.auth.currentUser?.uid
                    if (userId == null) {
                        // With no signed-in user, the sheet stays open with no history and no
                        // error set.
                        _uiState.update { it.copy(isHistoryLoading = false) }
                        return@launch
                    }
                    val history = dashboardRepository.getPayoutHistory(userId)
                    _uiState.update { it.copy(isHistoryLoading = false, payoutHistory = history) }
                } catch (e: Exception) {
                    // The error goes into the same field the dashboard load uses.
                    _uiState.update { it.copy(error = e.message, isHistoryLoading = false) }
                }
            }
        }
    }

    fun onDismissHistorySheet() {
        _uiState.update { it.copy(isHistorySheetVisible = false) }
    }

    private fun fetchShareCount() {
        Log.d("DashboardViewModel", "=== fetchShareCount CALLED ===")
        viewModelScope.launch {
            // The repository returns a Result. A failure is only logged, and shareCount keeps its
            // default value.
            shareRepository.getShareCount()
                .onSuccess { count ->
                    Log.d("DashboardViewModel", "Share count SUCCESS: $count")
                    _uiState.update { it.copy(shareCount = count) }
                }
                .onFailure { error ->
                    Log.e("DashboardViewModel", "=== fetchShareCount FAILED ===", error)
                }
        }
    }
}
