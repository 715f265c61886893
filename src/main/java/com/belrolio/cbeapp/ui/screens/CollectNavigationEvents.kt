/*
 * Listens for navigation events from the notes view model. Right now the only event, a request for
 * the downloads screen, shows a long toast saying the network is unavailable and then navigates to
 * DownloadsRoute.
 */
package com.belrolio.cbeapp.ui.screens

import android.widget.Toast
import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.navigation.DownloadsRoute
import com.belrolio.cbeapp.ui.notes.NavigationEvent
import com.belrolio.cbeapp.ui.notes.NotesViewModel
import kotlinx.coroutines.flow.collectLatest

suspend fun collectNavigationEvents(
    notesViewModel: NotesViewModel,
    context: androidx.activity.ComponentActivity,
    onNavigate: (NavKey) -> Unit
) {
    notesViewModel.navigationEvents.collectLatest { event ->
        when (event) {
            is NavigationEvent.ToDownloadsScreen -> {
                // The toast is shown before navigating so the user sees why the downloads screen
                // opened.
                Toast.makeText(
                    context,
                    context.getString(R.string.msg_network_unavailable),
                    Toast.LENGTH_LONG
                ).show()
                onNavigate(DownloadsRoute)
            }
        }
    }
}
