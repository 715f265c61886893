package com.belrolio.cbeapp

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.repository.PaywallRepository
import com.belrolio.cbeapp.data.repository.ProfileRepository
import com.belrolio.cbeapp.navigation.MainRoute
import com.belrolio.cbeapp.navigation.OnboardingRoute
import com.belrolio.cbeapp.navigation.PaywallRoute
import com.belrolio.cbeapp.navigation.SignInRoute
import com.belrolio.cbeapp.ui.auth.SignInState

// After a successful sign-in, route to main or paywall depending on the pass; without a user, back to sign-in.
suspend fun appRootSignInCheck(
    context: Context,
    signInState: State<SignInState>,
    rootBackStack: NavBackStack<NavKey>,
) {
    // Acts only once both sign-in and sync have succeeded; a pending or failed attempt leaves the
    // back stack untouched.
    if (signInState.value.signInAndSyncSuccess) {
        // Success with no current user sends the user back to sign-in instead of into the app.
        Firebase.auth.currentUser?.let {
            val hasPass = PaywallRepository().hasPass(context)
            // Only a held pass reaches the main route; anyone else lands on the paywall.
            goReset(rootBackStack, if (hasPass) MainRoute else PaywallRoute)
            if (hasPass) addOnboardingIfIncomplete(it.uid, rootBackStack)
        } ?: goReset(rootBackStack, SignInRoute)
    }
}

/** Opens onboarding over the main screen when the backend's profile lacks the course, level or year. */
suspend fun addOnboardingIfIncomplete(uid: String, rootBackStack: NavBackStack<NavKey>) {
    ProfileRepository().getUserProfile(uid).onSuccess { if (!it.isProfileComplete) rootBackStack.add(OnboardingRoute) }
}
