/*
 * Keeps the chosen theme mode and the dynamic-color switch as Compose state backed by private
 * shared preferences. init must run first: it loads both values, migrating a legacy boolean dark
 * flag when no mode name is stored. Until init runs, the setters do nothing and the state keeps
 * its defaults of System mode with dynamic color on. Each setter updates the state and then
 * persists it. The two isDarkTheme variants resolve System mode from Compose or from a Context's
 * configuration.
 */
package com.belrolio.cbeapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

// Holds and persists the selected theme mode and dynamic color setting
object ThemeManager {
    private const val PREFS_NAME = "app_theme_prefs"
    private const val KEY_THEME_MODE = "theme_mode"
    private const val KEY_DYNAMIC_COLOR = "dynamic_color"
    // Legacy boolean key, read to migrate to the theme mode
    private const val KEY_DARK_THEME = "dark_theme"

    private lateinit var prefs: SharedPreferences

    val themeMode = mutableStateOf(ThemeMode.System)
    val useDynamicColor = mutableStateOf(true)

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        val storedModeName = prefs.getString(KEY_THEME_MODE, null)
        // A stored name that matches no constant makes valueOf throw, and runCatching turns that
        // into System.
        val initialMode = when (storedModeName) {
            null -> {
                // No value stored yet – migrate from legacy boolean flag if present.
                if (prefs.contains(KEY_DARK_THEME)) {
                    val isDark = prefs.getBoolean(KEY_DARK_THEME, false)
                    if (isDark) ThemeMode.Dark else ThemeMode.Light
                } else {
                    ThemeMode.System
                }
            }
            else -> runCatching { ThemeMode.valueOf(storedModeName) }.getOrDefault(ThemeMode.System)
        }
        themeMode.value = initialMode

        useDynamicColor.value = prefs.getBoolean(KEY_DYNAMIC_COLOR, true)
    }

    fun setThemeMode(mode: ThemeMode) {
        // If init has not run, the call is ignored entirely, including the in-memory state.
        if (!::prefs.isInitialized) return
        themeMode.value = mode
        prefs.edit().putString(KEY_THEME_MODE, mode.name).apply()
    }

    @Composable
    fun isDarkTheme(): Boolean {
        return when (themeMode.value) {
            ThemeMode.Light -> false
            ThemeMode.Dark -> true
            ThemeMode.System -> isSystemInDarkTheme()
        }
    }

    fun isDarkTheme(context: Context): Boolean {
        return when (themeMode.value) {
            ThemeMode.Light -> false
            ThemeMode.Dark -> true
            ThemeMode.System -> {
                // Masking keeps only the night bits, so uiMode 0x21 gives 0x20, which equals
                // UI_MODE_NIGHT_YES.
                val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                nightMode == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }

    fun toggleDynamicColor() {
        if (!::prefs.isInitialized) return
        useDynamicColor.value = !useDynamicColor.value
        prefs.edit().putBoolean(KEY_DYNAMIC_COLOR, useDynamicColor.value).apply()
    }
}
