/*
 * Turns the main view model's one-off events into navigation, intents and UI state changes. Each
 * event is matched on its type and handled once, in place. Route strings go through routeToKey.
 * URL, share, rate and email events launch other apps through the given activity. The changelog
 * event only sets the bottom sheet's state to true.
 */
package com.belrolio.cbeapp.ui.screens

import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import androidx.navigation3.runtime.NavKey
import com.belrolio.cbeapp.navigation.routeToKey
import com.belrolio.cbeapp.ui.notes.DetailsViewModel
import com.belrolio.cbeapp.utils.CustomTabHelper
import com.belrolio.cbeapp.viewmodels.MainScreenEvent
import com.belrolio.cbeapp.viewmodels.MainViewModel
import kotlinx.coroutines.flow.collectLatest

suspend fun collectMainScreenEvents(
    viewModel: MainViewModel,
    onNavigate: (NavKey) -> Unit,
    context: androidx.activity.ComponentActivity,
    detailsViewModel: DetailsViewModel,
    showChangelogBottomSheetState: androidx.compose.runtime.MutableState<Boolean>
) {
    // collectLatest cancels the previous event's block if a new one arrives before it returns.
    viewModel.events.collectLatest { event ->
        when (event) {
            is MainScreenEvent.Navigate -> {
                val route = routeToKey(event.route)
                // A route that routeToKey cannot map is logged and dropped, so the back stack
                // stays unchanged.
                if (route != null) {
                    onNavigate(route)
                } else {
                    Log.w("MainScreen", "Unknown navigation route: ${event.route}")
                }
            }
            is MainScreenEvent.OpenUrl -> {
                handleOpenUrlEvent(context, event.url, event.fallbackUrl)
            }
            is MainScreenEvent.StartActivity -> {
                val intent = android.content.Intent(context, event.destination)
                context.startActivity(intent)
            }
            MainScreenEvent.ShareApp -> {
                val shareMessage = "Check out the CBE Student Hub for notes and past papers: https://studenthub.example/cbe"
                // shareToApp is handed the share-count increment as a callback rather than calling
                // it here.
                shareToApp(context, shareMessage) { detailsViewModel.incrementShareCount() }
            }
            MainScreenEvent.RateApp -> {
                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.belrolio.cbeapp".toUri())
                context.startActivity(intent)
            }
            MainScreenEvent.EmailUs -> {
                val mailIntent = android.content.Intent(android.content.Intent.ACTION_SENDTO)
                mailIntent.data = "mailto:support@studenthub.example".toUri()
                // Devices with no app for mailto links raise ActivityNotFoundException, which is
                // caught and only logged.
                try {
                    context.startActivity(mailIntent)
                } catch (e: android.content.ActivityNotFoundException) {
                    Log.w("MainScreen", "No app can send the email", e)
                }
            }
            MainScreenEvent.ShowChangelog -> {
                showChangelogBottomSheetState.value = true
            }
        }
    }
}

/**
 * Opens url with any app that takes ACTION_VIEW. If none is found, fallbackUrl is passed to
 * CustomTabHelper instead. With a null fallbackUrl, nothing opens.
 */
private fun handleOpenUrlEvent(context: android.content.Context, url: String, fallbackUrl: String?) {
    val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
    try {
        context.startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        fallbackUrl?.let { CustomTabHelper.openUrl(context, it) }
    }
}
