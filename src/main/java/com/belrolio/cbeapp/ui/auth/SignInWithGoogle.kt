package com.belrolio.cbeapp.ui.auth

import android.content.Context
import androidx.credentials.CredentialManager

/**
 * Runs the Google sign-in of [GoogleCredentialSignIn]; the view model receives the token or the error.
 */
suspend fun signInWithGoogle(context: Context, credentialManager: CredentialManager, viewModel: SignInViewModel) =
    GoogleCredentialSignIn(context, credentialManager, viewModel).signIn()
