// Stand-in for androidx.credentials' Credential Manager, whose Google provider (Play services) this host doesn't have.
// Its account picker answers with the local account that the stand-in's settings name: the system properties
// standin.google.account (an email; empty means the user cancels the pick) and standin.google.name.
// For a Google id option it answers with a GoogleIdTokenCredential whose token the Firebase stand-in reads.
package androidx.credentials

import android.content.Context
import android.os.Bundle
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.Base64

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = LocalAccountPicker
    }
}

private object LocalAccountPicker : CredentialManager {
    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val email = System.getProperty("standin.google.account", "student@cbe.test")!!
        if (email.isEmpty()) throw GetCredentialCancellationException("The account pick was cancelled")
        if (request.credentialOptions.none { it is GetGoogleIdOption }) throw NoCredentialException("No account was picked")
        val claims = JSONObject()
            .put("sub", "google-" + email.substringBefore('@').filter { it.isLetterOrDigit() })
            .put("email", email)
            .put("name", System.getProperty("standin.google.name", "CBE Student"))
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val idToken = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toString().toByteArray()) + ".unsigned"
        return GetCredentialResponse(GoogleIdTokenCredential(idToken))
    }
}

open class CredentialOption

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()
        fun addCredentialOption(credentialOption: CredentialOption) = apply { options += credentialOption }
        fun build() = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

open class Credential(val type: String, val data: Bundle)
