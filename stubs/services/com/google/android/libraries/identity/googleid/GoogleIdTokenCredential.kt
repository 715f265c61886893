// Stand-in for Google's googleid library (Sign in with Google through Credential Manager), which needs Play services:
// the option the app asks with and the credential the stand-in Credential Manager answers with.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.Credential
import androidx.credentials.CredentialOption

class GetGoogleIdOption private constructor(
    val serverClientId: String,
    val filterByAuthorizedAccounts: Boolean,
) : CredentialOption() {
    class Builder {
        private var serverClientId = ""
        private var filterByAuthorizedAccounts = true
        fun setFilterByAuthorizedAccounts(filter: Boolean) = apply { filterByAuthorizedAccounts = filter }
        fun setServerClientId(id: String) = apply { serverClientId = id }
        fun build() = GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts)
    }
}

class GoogleIdTokenCredential(val idToken: String) :
    Credential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle().apply { putString(BUNDLE_KEY_ID_TOKEN, idToken) }) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN"

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential =
            GoogleIdTokenCredential(data.getString(BUNDLE_KEY_ID_TOKEN) ?: throw GoogleIdTokenParsingException())
    }
}

class GoogleIdTokenParsingException : Exception("No Google id token in the credential data")
