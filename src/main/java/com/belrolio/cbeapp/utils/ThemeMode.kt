package com.belrolio.cbeapp.utils

/**
 * Represents the user-selected appearance for the app.
 * - System: follow the OS night-mode setting.
 * - Light: always use light-themed colors.
 * - Dark: always use dark-themed colors.
 */
enum class ThemeMode { System, Light, Dark }
