/*
 * Resets the root back stack once at cold start, checking in order: a signed-in Firebase user, a
 * held pass, then a deep-link target, falling back to the main screen.
 */
package com.belrolio.cbeapp

import android.content.Context

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.belrolio.cbeapp.data.repository.PaywallRepository
import com.belrolio.cbeapp.navigation.MainRoute
import com.belrolio.cbeapp.navigation.PaywallRoute
import com.belrolio.cbeapp.navigation.SignInRoute

/** Maps initial login/paywall state to a concrete navigation reset target. */
internal suspend fun coldStartRoute(
    deepLinkTarget: NavKey?,
    context: Context,
    rootBackStack: NavBackStack<NavKey>,
) {
    if (Firebase.auth.currentUser == null) {
        goReset(rootBackStack, SignInRoute)
        return
    }

    val repo = PaywallRepository()
    when {
        // A missing pass wins over any deep link, so a deep-linked user without a pass lands on
        // the paywall.
        !repo.hasPass(context) -> goReset(rootBackStack, PaywallRoute)
        deepLinkTarget != null -> goReset(rootBackStack, deepLinkTarget)
        else -> goReset(rootBackStack, MainRoute)
    }
}
