package com.belrolio.cbeapp.ui.auth

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.belrolio.cbeapp.data.repository.OnboardingRepository
import com.belrolio.cbeapp.notifications.ChatPushRegistrar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class SignInViewModel(application: Application) : AndroidViewModel(application) {


    companion object {
        private const val APP_NAME = "cbeapp"


    }



    private val _state = MutableStateFlow(SignInState())
    val state: StateFlow<SignInState> = _state.asStateFlow()

    private val onboardingRepository = OnboardingRepository()

    private val db = FirebaseFirestore.getInstance()

    init {
        checkExistingAuth()
    }

    fun setLoading(value: Boolean) {
        _state.update { it.copy(isLoading = value) }
    }

    private fun checkExistingAuth() {
        // An existing Firebase session marks the user signed in at startup. Either way the check
        // ends here.
        viewModelScope.launch {
            val firebaseUser = Firebase.auth.currentUser
            if (firebaseUser != null) {
                Log.d("SignInFlow", "User already signed in: ${firebaseUser.email}")
                _state.update { it.copy(signInAndSyncSuccess = true, isCheckingAuth = false) }
            } else {
                _state.update { it.copy(isCheckingAuth = false) }
            }
        }
    }

    fun signInWithGoogleIdToken(idToken: String) {
        Log.d("DEBUG_VM", "VM_START: Token received")
        viewModelScope.launch {
            // Set Loading true
            _state.update { it.copy(isLoading = true, signInError = null) }

            try {
                Log.d("DEBUG_VM", "VM_STEP1: Firebase Auth starting...")
                val firebaseUser = firebaseAuthWithGoogle(idToken)
                Log.d("DEBUG_VM", "VM_STEP1_OK: UID: ${firebaseUser.uid}")

                // 2. FCM Token Retrieval
                val fcmToken = try {
                    FirebaseMessaging.getInstance().token.await()
                } catch (e: Exception) {
                    Log.e("DEBUG_VM", "VM_FCM_FAIL: ${e.message}")
                    null // Continue even if FCM fails
                }
                fcmToken?.let { ChatPushRegistrar.register(getApplication(), it) }

                // 3. MySQL Backend Sync
                Log.d("DEBUG_VM", "VM_STEP2: MySQL Sync starting...")
                // The backend sync runs before the Firestore write, and getOrThrow turns a failed
                // result into an exception, so a failed sync skips the Firestore document and
                // leaves signInAndSyncSuccess false. If the account has no email, the !! throws here and the
                // catch below reports it.
                onboardingRepository.syncUser(
                    firebaseUid = firebaseUser.uid,
                    email = firebaseUser.email!!,
                    username = firebaseUser.displayName ?: "Student",
                    imageUrl = firebaseUser.photoUrl?.toString(),
                    fcmToken = fcmToken,
                    appName = APP_NAME,
                    deviceLocale = Locale.getDefault().toString()
                ).getOrThrow()
                Log.d("DEBUG_VM", "VM_STEP2_OK")

                // 4. Firestore Document Creation
                Log.d("DEBUG_VM", "VM_STEP3: Firestore Doc creating...")
                // Save FCM token into Firestore
                createUserDocumentInFirestore(firebaseUser, fcmToken)
                Log.d("DEBUG_VM", "VM_STEP3_OK")

                // Final Success
                _state.update {
                    it.copy(
                        isLoading = false,
                        signInAndSyncSuccess = true
                    )
                }
                Log.d("DEBUG_VM", "VM_FINISHED_ALL_SUCCESS")

            } catch (e: Exception) {
                Log.e("DEBUG_VM", "VM_ERROR_CAUGHT: ${e.message}", e)
                _state.update {
                    it.copy(
                        isLoading = false,
                        signInError = "Backend Error: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Checks if a user document exists in Firestore. If not, it creates a new one;
     * otherwise it updates the image URL and FCM token.
     */
    private suspend fun createUserDocumentInFirestore(firebaseUser: FirebaseUser, fcmToken: String?) {
        // The document id is the Firebase uid, so each account maps to exactly one Users document.
        val userDocRef = db.collection("Users").document(firebaseUser.uid)
        try {
            val document = userDocRef.get().await()

            // A new document gets "Not set" placeholders. An existing one only has imageUrl and
            // fcmToken overwritten, so profile fields edited later survive every sign-in.
            if (!document.exists()) {
                // User does not exist, create a new profile document
                val userProfile = hashMapOf(
                    "uid" to firebaseUser.uid,
                    "username" to firebaseUser.displayName,
                    "email" to firebaseUser.email,
                    "imageUrl" to firebaseUser.photoUrl?.toString(),
                    "fcmToken" to fcmToken, // Storing the FCM token in Firestore
                    "departmentName" to "Not set",
                    "courseName" to "Not set",
                    "levelOfStudy" to "Not set",
                    "yearOfStudy" to "Not set",
                    "mpesa_number" to null
                )
                userDocRef.set(userProfile).await() // Await the write operation
                Log.d("SignInFlow", "Firestore document created for new user.")
            } else {
                // Document already exists, update info used in chat
                userDocRef.update(
                    mapOf(
                        "imageUrl" to firebaseUser.photoUrl?.toString(),
                        "fcmToken" to fcmToken
                    )
                ).await()
                Log.d("SignInFlow", "Firestore document already exists. Profile info updated.")
            }
        } catch (e: Exception) {
            // Any Firestore failure is rethrown with this fixed message, so the error text shown
            // to the user is this message rather than the underlying cause's.
            throw IllegalStateException("Failed to create or update Firestore user document", e)
        }
    }

    fun resetState() {
        // This replaces the whole state, so signInAndSyncSuccess and any error are cleared too. The
        // session check ran at init, so it stays done and the sign-in screen shows its button.
        _state.value = SignInState(isCheckingAuth = false)
    }

    private suspend fun firebaseAuthWithGoogle(idToken: String): FirebaseUser {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // Errors from the credential sign-in propagate to the caller's catch.
        return Firebase.auth.signInWithCredential(credential).await().user!!
    }

    private fun subscribeToCommunityChatTopic() {
        FirebaseMessaging.getInstance()
            .subscribeToTopic("community_chat")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("FCM", "Subscribed to community_chat topic")
                } else {
                    Log.e("FCM", "Failed to subscribe to community_chat topic", task.exception)
                }
            }
    }
    fun updateError(message: String) {
        _state.update { it.copy(isLoading = false, signInError = message) }
    }






}
