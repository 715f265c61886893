/*
 * Turns settings events into root navigation: on NavigateToLogin, it resets the sign-in view
 * model, then calls goReset with SignInRoute.
 */
package com.belrolio.cbeapp

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.navigation.SignInRoute
import com.belrolio.cbeapp.ui.auth.SignInViewModel
import com.belrolio.cbeapp.viewmodels.SettingsEvent
import kotlinx.coroutines.flow.FlowCollector

internal class LoginNavigationCollector(
    private val signInViewModel: SignInViewModel,
    private val rootBackStack: NavBackStack<NavKey>,
) : FlowCollector<SettingsEvent> {
    override suspend fun emit(value: SettingsEvent) {
        // Any other SettingsEvent is ignored, so collection simply continues.
        if (value is SettingsEvent.NavigateToLogin) {
            // The reset happens before navigation, so sign-in opens without the previous attempt's
            // state.
            signInViewModel.resetState()
            goReset(rootBackStack, SignInRoute)
        }
    }
}
