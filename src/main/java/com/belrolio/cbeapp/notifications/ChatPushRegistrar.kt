/*
 * Sends a push token to the chat backend on an IO-thread coroutine, so the caller returns at once
 * and never waits for or sees the outcome.
 */
package com.belrolio.cbeapp.notifications

import android.content.Context
import android.util.Log
import com.belrolio.cbeapp.data.model.RegisterPushTokenRequest
import com.belrolio.cbeapp.data.remote.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Best-effort registration of the push token with the studoke chat backend.
 * Failures are only logged.
 */
object ChatPushRegistrar {
    private const val TAG = "ChatPushRegistrar"

    fun register(context: Context, token: String) {
        // Each call builds its own scope with a fresh SupervisorJob, so nothing outside cancels
        // the request once it has started.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.chatApi.registerPushToken(RegisterPushTokenRequest(token))
                Log.d(TAG, "studoke token registration: ${response.status}")
            } catch (e: Exception) {
                Log.w(TAG, "studoke token registration failed: ${e.message}")
            }
        }
    }
}
