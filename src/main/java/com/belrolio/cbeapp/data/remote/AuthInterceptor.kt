/*
 * OkHttp interceptor that adds a bearer Authorization header and an X-CBE-User header holding the
 * UID to each request, but only when a Firebase user is signed in and an ID token can be fetched.
 * In every other case it sends the original request unchanged. It logs the request line and the
 * response code.
 */
package com.belrolio.cbeapp.data.remote

import android.util.Log

import com.google.firebase.Firebase
import com.google.firebase.auth.auth

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        Log.d("AuthInterceptor", "--- Request: ${originalRequest.method} ${originalRequest.url}")

        val firebaseUser = Firebase.auth.currentUser
        if (firebaseUser == null) {
            Log.w("AuthInterceptor", "No Firebase user logged in")
            return chain.proceed(originalRequest)
        }

        Log.d("AuthInterceptor", "Firebase user UID: ${firebaseUser.uid}")

        // runBlocking holds the OkHttp calling thread until the token task finishes; any exception
        // becomes a null token instead of failing the request.
        val token = runBlocking {
            try {
                // Passing true makes Firebase refresh the ID token on each request rather than
                // reuse a cached one.
                firebaseUser.getIdToken(true).await()?.token
            } catch (e: Exception) {
                Log.e("AuthInterceptor", "Failed to get token: ${e.message}")
                null
            }
        }

        if (token == null) {
            Log.w("AuthInterceptor", "Token is null, proceeding without auth header")
            return chain.proceed(originalRequest)
        }

        Log.d("AuthInterceptor", "Token obtained")

        // Add both Authorization header AND a user identifier header
        val newRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $token")
            .header("X-CBE-User", firebaseUser.uid)
            .build()

        val response = chain.proceed(newRequest)
        Log.d("AuthInterceptor", "Response code: ${response.code} for ${originalRequest.url}")

        return response
    }
}
