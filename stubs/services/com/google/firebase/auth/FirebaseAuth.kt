// Stand-in for Firebase Authentication, which can't run here (it needs Google's servers). It keeps the signed-in
// user in memory: signing in with a Google credential gives the user that the Google id token names, and
// getIdToken gives a token of the shape the backend stand-in reads (stubs/backend): header.payload.unsigned,
// the payload a JSON object with user_id, email, name and picture.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import org.json.JSONObject
import java.util.Base64

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val claims = try {
            JSONObject(String(Base64.getUrlDecoder().decode(credential.idToken.split(".")[1])))
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("Malformed Google id token", e))
        }
        val user = FirebaseUser(
            uid = claims.getString("sub"),
            email = claims.optString("email").ifEmpty { null },
            displayName = claims.optString("name").ifEmpty { null },
            photoUrl = claims.optString("picture").ifEmpty { null }?.let(Uri::parse),
        )
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

class FirebaseUser(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val claims = JSONObject()
            .put("user_id", uid)
            .put("email", email ?: "")
            .put("name", displayName ?: "")
            .put("picture", photoUrl?.toString() ?: "")
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toString().toByteArray()) + ".unsigned"
        return Tasks.forResult(GetTokenResult(token))
    }
}

class GetTokenResult(val token: String?)

class AuthResult(val user: FirebaseUser?)

class AuthCredential internal constructor(val idToken: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
