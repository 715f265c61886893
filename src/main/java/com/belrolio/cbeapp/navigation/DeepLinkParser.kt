/*
 * Maps an incoming deep-link Uri to a navigation key, or null when unrecognized. The host must
 * match, the first path segment picks the screen, and a second segment supplies any id or name.
 */
package com.belrolio.cbeapp.navigation

import android.net.Uri
import androidx.navigation3.runtime.NavKey

object DeepLinkParser {

    /**
     * Only the host is checked against this; scheme and port are ignored.
     */
    private const val HOST = "links.example"

    /**
     * Null input, a wrong host, an unknown first segment, or a missing or non-numeric id each
     * yield null.
     */
    fun parse(uri: Uri?): NavKey? {
        if (uri == null) return null
        if (uri.host != HOST) return null

        // Empty pieces are dropped, so "/books//7/" splits to ["", "books", "", "7"] and filters
        // to [books, 7].
        val segments = (uri.path ?: "")
            .trimEnd('/')
            .split('/')
            .filter { it.isNotBlank() }

        // A path of "/" or no path opens MainRoute.
        if (segments.isEmpty()) return MainRoute

        // Only the first segment is lowercased. Ids parse as Int, except chat, which takes a Long,
        // and any segments past the second are ignored.
        return when (segments[0].lowercase()) {

            "document", "notes" ->
                segments.getOrNull(1)?.toIntOrNull()
                    ?.let { DetailsRoute(it) }

            "books", "book" ->
                segments.getOrNull(1)?.toIntOrNull()
                    ?.let { BookDetailsRoute(it) }

            "flashcards" ->
                segments.getOrNull(1)?.toIntOrNull()
                    ?.let { FlashcardDetailsRoute(it) }

            "timetable" ->
                TimetableRoute

            "announcements", "broadcasts" ->
                BroadcastsRoute

            "internship", "job" ->
                segments.getOrNull(1)?.toIntOrNull()
                    ?.let { JobInternshipDetailRoute(it) }

            "jobs-internships", "jobs" ->
                JobsInternshipsRoute

            "premium", "subscription" ->
                SubscriptionRoute

            "profile" ->
                segments.getOrNull(1)?.takeIf { it.isNotBlank() }
                    ?.let { UserProfileRoute(it) }

            "scholarship" ->
                segments.getOrNull(1)?.toIntOrNull()
                    ?.let { ScholarshipDetailRoute(it) }

            "scholarships" ->
                ScholarshipsRoute

            "upload" ->
                UploadRoute

            "downloads" ->
                DownloadsRoute

            "saved", "saved-documents" ->
                SavedDocumentsRoute

            "search" ->
                SearchRoute

            "dashboard" ->
                DashboardRoute

            "chat" ->
                segments.getOrNull(1)?.toLongOrNull()
                    ?.let { ConversationRoute(it) }

            "settings" ->
                SettingsRoute

            else -> null
        }
    }
}
