package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// ---------------------------------------------------------------------------
// Navigation 3 — route definitions
// All routes implement NavKey so they can live on the back stack.
// ---------------------------------------------------------------------------

@Serializable
data object MainRoute : NavKey
