package com.belrolio.cbeapp

import android.content.Context

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

import com.belrolio.cbeapp.navigation.routeToKey

/**
 * Applies the initial route, if there is one: navigates to it when it maps to a
 * known, unlocked key, then reports the route as handled.
 */
internal suspend fun handleInitialRoute(
    initialRoute: String?,
    onRouteHandled: () -> Unit,
    context: Context,
    rootBackStack: NavBackStack<NavKey>,
) {
    // Null means nothing pending, so onRouteHandled is not called.
    if (initialRoute == null) return
    val screen = routeToKey(initialRoute)
    if (screen != null) goIfUnlocked(context, rootBackStack, screen)
    // Called even when routeToKey returned null and nothing was navigated.
    onRouteHandled()
}
