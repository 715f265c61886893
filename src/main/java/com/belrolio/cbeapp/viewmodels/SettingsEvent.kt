/*
 * Event types for the settings screen: navigation, dialogs, starting an activity by class, and
 * opening a URL.
 */
package com.belrolio.cbeapp.viewmodels

import android.app.Activity

sealed class SettingsEvent {
    object ShowChangelog : SettingsEvent()
    object ShowLicenses : SettingsEvent()
    object NavigateToLogin : SettingsEvent()
    data class StartActivity(val destination: Class<out Activity>) : SettingsEvent()
    data class OpenUrl(val url: String) : SettingsEvent()
}
