/*
 * Runs one Google sign-in through Credential Manager and hands the resulting ID token to the view
 * model. The request offers every Google account on the device and asks for a token issued for the
 * app's web client ID. A typed Google credential is used directly, and any other credential is
 * parsed from its data bundle. Outer failure paths clear the loading flag; cancellation and
 * missing credentials add no error message, and coroutine cancellation is rethrown after cleanup.
 */
package com.belrolio.cbeapp.ui.auth

import android.content.Context
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.belrolio.cbeapp.R
import kotlinx.coroutines.CancellationException

/**
 * Launches Google Identity (Credential Manager) UI and forwards the ID token to [SignInViewModel].
 */
internal class GoogleCredentialSignIn(
    private val context: Context,
    private val credentialManager: CredentialManager,
    private val viewModel: SignInViewModel,
) {
    suspend fun signIn() {
        try {
            Log.d("DEBUG_AUTH", "1. Starting request...")

            // Not filtering by authorized accounts lets the user pick any Google account, not only
            // ones that signed in before; the server client ID sets the token's audience so a
            // backend can check it.
            val googleIdOption =
                GetGoogleIdOption
                    .Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(context.getString(R.string.default_web_client_id))
                    .build()

            val request =
                GetCredentialRequest
                    .Builder()
                    .addCredentialOption(googleIdOption)
                    .build()

            Log.d("DEBUG_AUTH", "2. System UI triggered...")

            // Suspends while the system UI is shown; user cancellation, no accounts and other
            // failures arrive as exceptions handled below.
            val result = credentialManager.getCredential(context, request)

            Log.d("DEBUG_AUTH", "3. Result received. Type: ${result.credential.type}")

            val credential = result.credential

            if (credential is GoogleIdTokenCredential) {
                // Only the first ten characters of the token are logged.
                Log.d("DEBUG_AUTH", "4a. Direct Match. Token: ${credential.idToken.take(10)}")
                viewModel.signInWithGoogleIdToken(credential.idToken)
            } else {
                // The credential can arrive untyped, so its data bundle is parsed. A parse failure
                // is handled here, and updateError clears loading as it reports the error.
                try {
                    val parsedCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    Log.d(
                        "DEBUG_AUTH",
                        "4b. Parsed from Bundle. Token: ${parsedCredential.idToken.take(10)}",
                    )
                    viewModel.signInWithGoogleIdToken(parsedCredential.idToken)
                } catch (e: Exception) {
                    Log.e("DEBUG_AUTH", "4c. Parse failed: ${credential.type}")
                    viewModel.updateError("Invalid Type: ${credential.type}")
                }
            }
        } catch (e: GetCredentialCancellationException) {
            Log.d("DEBUG_AUTH", "GetCredentialCancellationException: User canceled")
            viewModel.setLoading(false)
        } catch (e: NoCredentialException) {
            Log.d("DEBUG_AUTH", "NoCredentialException: User canceled or no Google account")
            viewModel.setLoading(false)
        } catch (e: GoogleIdTokenParsingException) {
            Log.e("DEBUG_AUTH", "GoogleIdTokenParsingException: ${e.message}")
            viewModel.setLoading(false)
            viewModel.updateError("Invalid Google credential")
        } catch (e: GetCredentialException) {
            Log.e("DEBUG_AUTH", "GetCredentialException: ${e.message}")
            viewModel.setLoading(false)
            viewModel.updateError("Sign-in failed: ${e.message}")
        } catch (e: CancellationException) {
            viewModel.setLoading(false)
            throw e
        } catch (e: Exception) {
            viewModel.setLoading(false)
            Log.e("DEBUG_AUTH", "CRITICAL ERROR: ${e.javaClass.simpleName}: ${e.message}")
            viewModel.updateError("${e.javaClass.simpleName}: ${e.message}")
        }
    }
}
