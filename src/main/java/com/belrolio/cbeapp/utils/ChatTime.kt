/*
 * Turns chat timestamps stored as "yyyy-MM-dd HH:mm:ss" into short display labels. Each public
 * function parses the timestamp with the shared format. Null or unparseable input gives an empty
 * string. Otherwise the result is compared with the current Calendar time.
 */
package com.belrolio.cbeapp.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Parsing uses Locale.US so the stored digits parse the same on any device, while display formats
 * follow the device locale.
 */
private val CHAT_TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
private val CLOCK_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
private val DAY_MONTH_FORMAT = SimpleDateFormat("d MMM", Locale.getDefault())
private val FULL_DATE_FORMAT = SimpleDateFormat("d MMM yyyy", Locale.getDefault())

/**
 * runCatching turns a parse failure into null, so bad input behaves like null input.
 */
private fun parse(raw: String?): Date? = raw?.let { runCatching { CHAT_TIMESTAMP_FORMAT.parse(it) }.getOrNull() }

/** Conversation-list label: recency first, then compact day/date context. */
fun chatTimestampLabel(raw: String?): String {
    val date = parse(raw) ?: return ""
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { time = date }
    // Integer division floors the difference, so 59.9 minutes gives "59m". Any future time gives a
    // value below 1 and therefore shows "Now".
    val minutesAgo = (now.timeInMillis - date.time) / 60_000L
    return when {
        minutesAgo < 1L -> "Now"
        minutesAgo < 60L -> "${minutesAgo}m"
        // Past an hour on the same calendar day, the clock time is shown; for example, 08:15
        // viewed at 14:00 gives "08:15".
        now[Calendar.YEAR] == then[Calendar.YEAR] &&
            now[Calendar.DAY_OF_YEAR] == then[Calendar.DAY_OF_YEAR] -> CLOCK_FORMAT.format(date)
        now[Calendar.YEAR] == then[Calendar.YEAR] -> DAY_MONTH_FORMAT.format(date)
        else -> FULL_DATE_FORMAT.format(date)
    }
}

/** Message-separator label for the open conversation. */
fun chatDayLabel(raw: String?): String {
    val date = parse(raw) ?: return ""
    val now = Calendar.getInstance()
    val then = Calendar.getInstance().apply { time = date }
    val sameYear = now[Calendar.YEAR] == then[Calendar.YEAR]
    return when {
        sameYear && now[Calendar.DAY_OF_YEAR] == then[Calendar.DAY_OF_YEAR] -> "Today"
        // Moves `now` back one day and compares it with the message day; only branches that no
        // longer read `now` follow.
        sameYear && run {
            now.add(Calendar.DAY_OF_YEAR, -1)
            now[Calendar.DAY_OF_YEAR] == then[Calendar.DAY_OF_YEAR]
        } -> "Yesterday"
        sameYear -> DAY_MONTH_FORMAT.format(date)
        else -> FULL_DATE_FORMAT.format(date)
    }
}

/**
 * Time of day only, with no date context.
 */
fun chatClockLabel(raw: String?): String = parse(raw)?.let(CLOCK_FORMAT::format).orEmpty()
