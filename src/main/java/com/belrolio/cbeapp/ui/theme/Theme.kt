package com.belrolio.cbeapp.ui.theme

import android.os.Build
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.belrolio.cbeapp.utils.ThemeManager

/**
 * The app's fixed light colours, used when dynamic colour is off or the device predates Android 12.
 */
val lightScheme: ColorScheme = lightColorScheme(
    primary = Color(0xFF1B5E9A),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFD3E4FF),
    onPrimaryContainer = Color(0xFF001C38),
    secondary = Color(0xFF3A6A4F),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFBCEFCF),
    onSecondaryContainer = Color(0xFF002112),
    tertiary = Color(0xFF8A5100),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFFFDCBD),
    onTertiaryContainer = Color(0xFF2C1600),
)

/**
 * The dark counterpart of [lightScheme].
 */
val darkScheme: ColorScheme = darkColorScheme(
    primary = Color(0xFFA2C9FF),
    onPrimary = Color(0xFF00315C),
    primaryContainer = Color(0xFF004882),
    onPrimaryContainer = Color(0xFFD3E4FF),
    secondary = Color(0xFFA1D3B4),
    onSecondary = Color(0xFF053824),
    secondaryContainer = Color(0xFF225139),
    onSecondaryContainer = Color(0xFFBCEFCF),
    tertiary = Color(0xFFFFB86E),
    onTertiary = Color(0xFF4A2800),
    tertiaryContainer = Color(0xFF693C00),
    onTertiaryContainer = Color(0xFFFFDCBD),
)

/**
 * The app theme. It follows ThemeManager's mode (system, light or dark) and its dynamic colour
 * switch, which takes the wallpaper colours on Android 12 and later.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = ThemeManager.isDarkTheme(),
    dynamicColor: Boolean = ThemeManager.useDynamicColor.value,
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> darkScheme
        else -> lightScheme
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
