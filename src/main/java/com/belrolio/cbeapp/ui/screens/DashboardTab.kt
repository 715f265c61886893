package com.belrolio.cbeapp.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One entry of the wide-screen sidebar; id is the selectedTab index it stands for.
 */
data class DashboardTab(val id: Int, val title: String, val icon: ImageVector)
