/*
 * Holds the main shell's state for the signed-in user. The profile starts from the Firebase auth
 * user and is replaced by the repository's copy once it loads. The unread count is fetched at
 * start and again each time the shared refresh signal fires. A cold flow reports the running
 * version name once per new version. Menu events go in through onEvent and reach collectors of
 * events.
 */
package com.belrolio.cbeapp.viewmodels

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.belrolio.cbeapp.data.model.UserProfile
import com.belrolio.cbeapp.data.repository.ChatRepository
import com.belrolio.cbeapp.data.repository.ProfileRepository
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * State of the main shell: the signed-in user's profile (bottom bar photo, course, completeness),
 * the unread chat badge, the one-time changelog after an update, and the one-off events of the
 * menu that MainScreen turns into navigation and intents.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val profileRepository = ProfileRepository()
    private val chatRepository = ChatRepository()

    /**
     * With no replay and no buffer, emit waits until every current collector has taken the event,
     * and an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<MainScreenEvent>()
    val events: SharedFlow<MainScreenEvent> = _events.asSharedFlow()

    /**
     * Filled at once from the auth user, so there is a value before the repository answers; with
     * nobody signed in the texts are empty strings and the image is null.
     */
    private val _userProfile = MutableStateFlow(
        Firebase.auth.currentUser.let {
            UserProfile(
                uid = it?.uid ?: "",
                username = it?.displayName ?: "",
                email = it?.email ?: "",
                imageUrl = it?.photoUrl?.toString(),
                courseId = null,
                departmentName = null,
                courseName = null,
                levelOfStudy = null,
                yearOfStudy = null,
                mpesaNumber = null
            )
        }
    )
    val userProfile: StateFlow<UserProfile> = _userProfile.asStateFlow()

    private val _unreadMessages = MutableStateFlow(0)
    val unreadMessages: StateFlow<Int> = _unreadMessages.asStateFlow()

    /**
     * The app's version name, once, the first time this version runs; null when it was shown before.
     */
    val changelogInfo: Flow<String?> = flow {
        // Each collection reads and writes the prefs afresh, so only the first collection after an
        // update sees the version name.
        val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val versionName = application.packageManager.getPackageInfo(application.packageName, 0).versionName
        // For example, stored "1.4" and running "1.5" stores "1.5" and emits it, and the next
        // collection emits null; a null versionName stores nothing and emits null.
        if (versionName != null && prefs.getString(KEY_CHANGELOG_SHOWN, null) != versionName) {
            prefs.edit { putString(KEY_CHANGELOG_SHOWN, versionName) }
            emit(versionName)
        } else {
            emit(null)
        }
    }

    init {
        loadUserProfile()
        refreshUnreadCount()
        // Each refresh signal starts its own fetch, and this collector is cancelled with
        // viewModelScope when the ViewModel is cleared.
        viewModelScope.launch {
            SharedViewModelEvents.refreshUnreadCount.collect { refreshUnreadCount() }
        }
    }

    private fun loadUserProfile() {
        // With no signed-in user the seeded profile stays as it is.
        val uid = Firebase.auth.currentUser?.uid ?: return
        viewModelScope.launch {
            // A failure is ignored and keeps the previous profile.
            profileRepository.getUserProfile(uid).onSuccess { _userProfile.value = it }
        }
    }

    private fun refreshUnreadCount() {
        viewModelScope.launch {
            // Fetches run in separate coroutines, so when two overlap, whichever finishes last
            // sets the count.
            chatRepository.getUnreadCount().onSuccess { _unreadMessages.value = it }
        }
    }

    /** The chat or the broadcasts are open, so their messages count as seen. */
    fun clearUnreadBadge() {
        // Only the local value changes; the next refresh can bring the repository's count back.
        _unreadMessages.value = 0
    }

    fun onEvent(event: MainScreenEvent) {
        // Launched so the caller does not suspend while collectors take the event.
        viewModelScope.launch { _events.emit(event) }
    }

    private companion object {
        const val PREFS_NAME = "main_prefs"
        const val KEY_CHANGELOG_SHOWN = "changelog_shown_version"
    }
}
