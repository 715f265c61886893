package com.belrolio.cbeapp.navigation

import androidx.navigation3.runtime.NavKey

// ---------------------------------------------------------------------------
// Mapping from String route names to NavKey instances.
// ---------------------------------------------------------------------------

fun routeToKey(route: String): NavKey? = when (route) {
    "dashboard"        -> DashboardRoute
    "search"           -> SearchRoute
    "upload"           -> UploadRoute
    "profile"          -> ProfileRoute
    "saved_documents"  -> SavedDocumentsRoute
    "chat"             -> ChatRoute
    "menu"             -> MenuRoute
    "timetable"        -> TimetableRoute
    "discover"         -> DiscoverTabRoute
    "subscription"     -> SubscriptionRoute
    "ai_history"       -> AiHistoryRoute
    "scholarships"     -> ScholarshipsRoute
    "downloads"        -> DownloadsRoute
    "broadcasts"       -> BroadcastsRoute
    "settings"         -> SettingsRoute
    "jobs_internships" -> JobsInternshipsRoute
    else               -> null
}
