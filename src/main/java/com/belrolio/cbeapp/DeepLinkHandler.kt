package com.belrolio.cbeapp

import android.content.Context

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

/** Navigates to the deep-link target, if any, when it is unlocked. */
internal suspend fun handleDeepLink(
    deepLinkTarget: NavKey?,
    context: Context,
    rootBackStack: NavBackStack<NavKey>,
) {
    // A null target returns early; goIfUnlocked decides whether navigation happens.
    val screen = deepLinkTarget ?: return
    goIfUnlocked(context, rootBackStack, screen)
}
