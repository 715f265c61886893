/*
 * Sign-in screen state; isCheckingAuth starts true, the other fields start idle.
 */
package com.belrolio.cbeapp.ui.auth

data class SignInState(
    val isLoading: Boolean = false,
    val signInError: String? = null,
    val signInAndSyncSuccess: Boolean = false,
    val isCheckingAuth: Boolean = true,
)
