/*
 * Maps the tab name chosen by MainScreen onto a small Navigation 3 back stack of its own, with
 * home at the bottom, and draws the matching tab screen with NavDisplay. The effect keyed on
 * currentTabName rebuilds that stack each time the name changes. Back pops one entry and reports
 * "home" up to the caller, so the caller's tab name and this stack stay in step.
 */
package com.belrolio.cbeapp

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.belrolio.cbeapp.navigation.ContentVaultDetailRoute
import com.belrolio.cbeapp.navigation.DiscoverTabRoute
import com.belrolio.cbeapp.navigation.HomeTabRoute
import com.belrolio.cbeapp.navigation.MenuTabRoute
import com.belrolio.cbeapp.navigation.StudentHubTabRoute
import com.belrolio.cbeapp.navigation.TimetableTabRoute
import com.belrolio.cbeapp.ui.notes.NotesScreen
import com.belrolio.cbeapp.ui.notes.NotesViewModel
import com.belrolio.cbeapp.ui.practice.PracticeScreen
import com.belrolio.cbeapp.ui.screens.DiscoverScreen
import com.belrolio.cbeapp.ui.screens.MenuScreen
import com.belrolio.cbeapp.ui.screens.StudentHubScreen

/**
 * The tab host inside MainScreen. [currentTabName] picks the tab: "home", "student_hub",
 * "discover", "menu", and "practice" or "timetable" (both the practice tab). Home stays under the
 * other tabs, so Back from a tab returns to home. On home, [selectedTab] picks the feed: 0 notes,
 * 2 flashcards, 3 books.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppNavigation(
    notesViewModel: NotesViewModel,
    scrollBehavior: TopAppBarScrollBehavior,
    onNoteClick: (Int) -> Unit,
    onFlashcardClick: (Int) -> Unit,
    onUploadClick: () -> Unit,
    userCourse: String?,
    onProfileClick: () -> Unit,
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    onAskNotificationPermission: () -> Unit,
    currentTabName: String,
    onTabNameChange: (String) -> Unit,
    onNavigate: (NavKey) -> Unit,
    onResetTo: (NavKey) -> Unit,
) {
    val tabBackStack = rememberNavBackStack(HomeTabRoute)
    LaunchedEffect(currentTabName) {
        val tab = when (currentTabName) {
            "student_hub" -> StudentHubTabRoute
            "discover" -> DiscoverTabRoute
            "menu" -> MenuTabRoute
            "practice", "timetable" -> TimetableTabRoute
            else -> HomeTabRoute
        }
        // The stack is left alone when the wanted tab is already on top. Otherwise retainAll keeps
        // only home entries and pushes the new tab above home. For example, going from discover to
        // menu gives [Home, Menu], not [Home, Discover, Menu].
        if (tabBackStack.lastOrNull() != tab) {
            tabBackStack.retainAll(listOf(HomeTabRoute))
            if (tab != HomeTabRoute) tabBackStack.add(tab)
        }
    }

    // Back pops the top tab and then reports "home". The effect reruns, finds home on top, and
    // leaves the stack unchanged.
    NavDisplay(
        backStack = tabBackStack,
        onBack = {
            tabBackStack.removeLastOrNull()
            onTabNameChange("home")
        },
        entryProvider = entryProvider(fallback = UnknownScreenFallback) {
            entry<HomeTabRoute> {
                NotesScreen(notesViewModel, selectedTab, onNoteClick, onFlashcardClick, onNavigate)
            }
            // mainViewModel() is scoped to the activity and keyed by uid, so the hub, the menu and
            // MainScreen share one instance.
            entry<StudentHubTabRoute> {
                StudentHubScreen(viewModel = mainViewModel())
            }
            entry<DiscoverTabRoute> {
                DiscoverScreen(onPostClick = { post -> onNavigate(ContentVaultDetailRoute(post)) })
            }
            entry<TimetableTabRoute> {
                // The practice tab hides its own top bar. Its up action only changes the tab name
                // to home, and the effect then trims the stack.
                PracticeScreen(onNavigateUp = { onTabNameChange("home") }, showTopBar = false)
            }
            entry<MenuTabRoute> {
                MenuScreen(viewModel = mainViewModel())
            }
        },
    )
}
