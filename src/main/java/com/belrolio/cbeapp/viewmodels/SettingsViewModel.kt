/*
 * Backs the settings screen with the user's profile image URL, a signing-out flag and the current
 * night mode, each exposed as a StateFlow. One-off requests go to the screen as SettingsEvent
 * values on the events SharedFlow. Creating the ViewModel starts a Firestore listener on the
 * signed-in user's Users document, which keeps profileImageUrl current until onCleared removes it.
 * Click handlers mostly just emit events. Sign-out also changes auth state, and theme selection
 * changes the app-wide night mode.
 */
package com.belrolio.cbeapp.viewmodels

import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.utils.ThemeManager
import com.belrolio.cbeapp.utils.ThemeMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application)  : AndroidViewModel(application){
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    private val _profileImageUrl = MutableStateFlow("")
    val profileImageUrl: StateFlow<String> = _profileImageUrl.asStateFlow()

    private val _isSigningOut = MutableStateFlow(false)
    val isSigningOut: StateFlow<Boolean> = _isSigningOut.asStateFlow()

    /**
     * With no replay or buffer, each emit suspends until current collectors take the event, and an
     * event emitted with no collector is lost.
     */
    private val _events = MutableSharedFlow<SettingsEvent>()
    val events = _events.asSharedFlow()

    val themeOptions = listOf(
        ThemeOption("Light", AppCompatDelegate.MODE_NIGHT_NO),
        ThemeOption("Dark", AppCompatDelegate.MODE_NIGHT_YES),
        ThemeOption("System Default", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    )

    /**
     * Starts from the night mode already in effect for the app, so a choice made earlier shows
     * here.
     */
    private val _currentTheme = MutableStateFlow(AppCompatDelegate.getDefaultNightMode())
    val currentTheme: StateFlow<Int> = _currentTheme.asStateFlow()

    /**
     * Set only by fetchUserProfile and removed in onCleared.
     */
    private var userSnapshotListener: ListenerRegistration? = null


    fun onMoreAppsClicked() {
        onOpenUrl(
            getApplication<Application>()
                .getString(R.string.play_more_apps)
        )
    }


    fun onPrivacyPolicyClicked() {
        onOpenUrl("https://developer.example/apps/kmtcapp/privacy-policy/")
    }

    fun onCreativeCommonsLinkClicked() {
        onOpenUrl("https://creativecommons.org/licenses/by/4.0/")
    }

    fun onChangelogClicked() = viewModelScope.launch {
        _events.emit(SettingsEvent.ShowChangelog)
    }

    fun onLicensesClicked() = viewModelScope.launch {
        _events.emit(SettingsEvent.ShowLicenses)
    }

    fun onSignOutClicked() {
        viewModelScope.launch {
            // The flag stays true through the 1.5 s delay and is reset before NavigateToLogin is
            // emitted, so collectors see it false when navigation arrives.
            _isSigningOut.value = true
            delay(1500)
            auth.signOut()
            _isSigningOut.value = false
            _events.emit(SettingsEvent.NavigateToLogin)
        }
    }

    fun onThemeSelected(themeMode: Int) {
        // The mode is applied app-wide first, then stored through ThemeManager.
        AppCompatDelegate.setDefaultNightMode(themeMode)
        // AppTheme follows ThemeManager, which also keeps the choice.
        ThemeManager.setThemeMode(
            when (themeMode) {
                // Only NO and YES map to fixed themes; choosing "System Default"
                // (MODE_NIGHT_FOLLOW_SYSTEM) or any other value stores ThemeMode.System.
                AppCompatDelegate.MODE_NIGHT_NO -> ThemeMode.Light
                AppCompatDelegate.MODE_NIGHT_YES -> ThemeMode.Dark
                else -> ThemeMode.System
            }
        )
        // Keeps the raw AppCompat value, not the ThemeMode.
        _currentTheme.value = themeMode
    }

    init {
        // fetchUserProfile is called only here, so it uses whoever is signed in when the ViewModel
        // is created.
        fetchUserProfile()
    }

    private fun fetchUserProfile() {
        // With no signed-in user, nothing is registered and profileImageUrl stays empty.
        val user = auth.currentUser
        if (user != null) {
            user.uid?.let { uid ->
                val userDocRef = firestore.collection("Users").document(uid)
                // Fires with the current document and again on each change, and ignores the error
                // argument.
                userSnapshotListener = userDocRef.addSnapshotListener { snapshot: DocumentSnapshot?, _ ->
                    if (snapshot != null && snapshot.exists()) {
                        // A null snapshot or missing document leaves the last value, and a
                        // document without imageUrl resets it to empty.
                        _profileImageUrl.value = snapshot.getString("imageUrl") ?: ""
                    }
                }
            }
        }
    }

    private fun onStartActivity(destination: Class<out Activity>) {
        viewModelScope.launch {
            _events.emit(SettingsEvent.StartActivity(destination))
        }
    }

    /**
     * Launches a coroutine so callers need not suspend, and passes the URL unchanged.
     */
    private fun onOpenUrl(url: String) {
        viewModelScope.launch {
            _events.emit(SettingsEvent.OpenUrl(url))
        }
    }
    override fun onCleared() {
        super.onCleared()
        // Null when no user was signed in at creation.
        userSnapshotListener?.remove()
    }
}
