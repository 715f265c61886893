/*
 * Adds the main screen to the root back stack when the given entry list is empty; a nonempty list
 * leaves the stack untouched.
 */
package com.belrolio.cbeapp

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey

import com.belrolio.cbeapp.navigation.MainRoute

internal suspend fun addMainIfEmpty(
    entries: List<NavEntry<NavKey>>,
    rootBackStack: NavBackStack<NavKey>,
) {
    if (entries.isEmpty()) rootBackStack.add(MainRoute)
}
