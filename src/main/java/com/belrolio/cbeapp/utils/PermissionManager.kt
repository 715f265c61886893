/*
 * Tracks in private shared preferences whether the first-download prompt was shown:
 * isFirstDownload is true until setFirstDownloadPrompted stores the flag.
 */
package com.belrolio.cbeapp.utils

import android.content.Context

object PermissionManager {
    private const val PREFS_NAME = "app_permissions_prefs"
    private const val KEY_FIRST_DOWNLOAD_PROMPTED = "first_download_prompted"

    fun isFirstDownload(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return !prefs.getBoolean(KEY_FIRST_DOWNLOAD_PROMPTED, false)
    }

    fun setFirstDownloadPrompted(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // isFirstDownload sees it immediately.
        prefs.edit().putBoolean(KEY_FIRST_DOWNLOAD_PROMPTED, true).apply()
    }
}
