package com.belrolio.cbeapp.data.repository

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * App-private cache of whether the student has an active pass (end time,
 * Nairobi epoch ms), so a pass can be checked without a network call.
 */
object PassStore {
    private const val PREFS = "cbe_pass"
    private const val KEY_EXPIRES = "expires_at_ms"

    fun save(context: Context, expiresAt: String?) {
        val ms = parse(expiresAt) ?: 0L
        context.getSharedPreferences(PREFS, 0).edit().putLong(KEY_EXPIRES, ms).apply()
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, 0).edit().clear().apply()
    }

    fun cachedValid(context: Context): Boolean {
        val end = context.getSharedPreferences(PREFS, 0).getLong(KEY_EXPIRES, 0L)
        return end > System.currentTimeMillis()
    }

    private fun parse(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        return runCatching {
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            fmt.timeZone = TimeZone.getTimeZone("Africa/Nairobi")
            fmt.parse(value)?.time
        }.getOrNull() ?: runCatching { Date(value).time }.getOrNull()
    }
}
