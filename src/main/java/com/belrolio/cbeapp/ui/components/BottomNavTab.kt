/*
 * Holds one bottom navigation tab's route, description string resource, selected and unselected
 * icons, and an avatar flag defaulting to false.
 */
package com.belrolio.cbeapp.ui.components

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavTab(
    val route: String,
    @param:StringRes val descriptionResId: Int,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val showsAvatar: Boolean = false,
)
