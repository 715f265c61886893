package com.belrolio.cbeapp

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.test.core.app.ApplicationProvider
import com.belrolio.cbeapp.utils.Config
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.Firebase
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.rules.ExternalResource
import stubs.backend.BackendStandIn

/**
 * Test fixture: a fresh backend stand-in for each test, the app's Config pointed at it by the
 * app's own setting, and (unless [signedIn] is false) the stand-in's Google account signed in,
 * holding a pass when [withPass].
 */
class BackendRule(private val signedIn: Boolean = true, private val withPass: Boolean = false) : ExternalResource() {
    lateinit var server: BackendStandIn
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val state get() = server.state
    val uid: String get() = Firebase.auth.currentUser!!.uid

    override fun before() {
        server = BackendStandIn.start()
        Config.init(context, appConfig(context))
        Firebase.auth.signOut()
        if (signedIn) signIn()
        if (withPass) grantPass()
    }

    override fun after() {
        Firebase.auth.signOut()
        server.stop()
    }

    fun signIn(): String = runBlocking {
        val request = GetCredentialRequest.Builder().addCredentialOption(GetGoogleIdOption.Builder().build()).build()
        val credential = CredentialManager.create(context).getCredential(context, request).credential as GoogleIdTokenCredential
        Firebase.auth.signInWithCredential(GoogleAuthProvider.getCredential(credential.idToken, null)).await().user!!.uid
    }

    /** The pass is bought nowhere here: test code alone sets it in the stand-in's state. */
    fun grantPass(days: Int = 30) {
        state.passExpiry[uid] = System.currentTimeMillis() + days * 86_400_000L
    }
}
