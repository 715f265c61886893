/*
 * Holds one menu entry's icon, title, icon background colour and click action.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItem(val icon: ImageVector, val title: String, val iconBg: Color, val onClick: () -> Unit)
