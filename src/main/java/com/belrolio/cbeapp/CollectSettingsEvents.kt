/*
 * Collects the settings view model's events, passing each to a LoginNavigationCollector, so a
 * NavigateToLogin event resets sign-in state and sends the root back stack to sign-in.
 */
package com.belrolio.cbeapp

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.ui.auth.SignInViewModel
import com.belrolio.cbeapp.viewmodels.SettingsViewModel

suspend fun collectSettingsEvents(
    settingsViewModel: SettingsViewModel,
    signInViewModel: SignInViewModel,
    rootBackStack: NavBackStack<NavKey>,
) {
    settingsViewModel.events.collect(LoginNavigationCollector(signInViewModel, rootBackStack))
}
