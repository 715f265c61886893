/*
 * Holds a Compose-observable flag for whether the app may post notifications; it reads false until
 * refresh queries the system.
 */
package com.belrolio.cbeapp.utils

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat

object NotificationManager {
    val notificationsEnabled = mutableStateOf(false)
    fun refresh(context: Context) {
        val nm = NotificationManagerCompat.from(context)
        notificationsEnabled.value = nm.areNotificationsEnabled()
    }
}
