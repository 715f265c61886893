package com.belrolio.cbeapp.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Holds colors for a "Material 3 Color Family" (Container and On-Container variations).
 */
data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
