package com.belrolio.cbeapp.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

object CustomTabHelper {

    /**
     * Parsed once and reused for every bar colour in openUrl.
     */
    private val surfaceColor = Color.parseColor("#1D2024")

    /**
     * Opens a URL in a Custom Tab styled with the app's surface color.
     */
    fun openUrl(context: Context, url: String) {
        // Toolbar, secondary toolbar and navigation bar all use the surface color
        val colorScheme = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(surfaceColor)
            .setSecondaryToolbarColor(surfaceColor)
            .setNavigationBarColor(surfaceColor)
            .build()

        // The URL bar hides on scroll and the share action is shown.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(colorScheme)
            .setShowTitle(true)
            .setUrlBarHidingEnabled(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_ON)
            .build()

        // ActivityNotFoundException means no installed app handles the Custom Tab intent.
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (_: ActivityNotFoundException) {
            // No Custom Tab handler available: fall back to a plain view intent
            try {
                val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK lets the fallback start from a non-activity context, such as the
                // application context.
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(fallbackIntent)
            } catch (e: Exception) {
                // Any other failure is only printed; nothing opens and the caller gets no error.
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens a URL in a plain Custom Tab without a title.
     */
    fun openUrlMinimal(context: Context, url: String) {
        // Browser default colours apply; no share or URL-bar settings are changed.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(false)
            .build()

        try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (_: ActivityNotFoundException) {
            try {
                val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(fallbackIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
