/*
 * Renders a home-screen timetable widget with Glance from a timetable kept as JSON in shared
 * preferences. On each render, provideGlance resolves a color scheme. WidgetContent then loads and
 * parses the stored list of DaySchedule and asks findNextClass for the next class that has not
 * started. It also gets today's slots by matching the weekday name, and picks a compact, medium or
 * wide layout from the size being composed. The three layouts share one tap intent into
 * MainActivity and fall back in the same order: the next class, then today's slots, then an empty
 * message. Day matching depends on DaySchedule.day holding English weekday names spelled exactly
 * as in getTodayDayName and findNextClass. TimetableWidget.update re-renders every placed
 * instance, which is how newly stored preference data reaches the screen.
 */
package com.belrolio.cbeapp.widget

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.material3.ColorProviders
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrolio.cbeapp.MainActivity
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.DaySchedule
import com.belrolio.cbeapp.data.remote.TimeSlot
import com.belrolio.cbeapp.ui.theme.darkScheme
import com.belrolio.cbeapp.ui.theme.lightScheme
import com.belrolio.cbeapp.utils.ThemeManager
import java.util.Calendar
import java.util.Locale

/**
 * With SizeMode.Responsive, Glance composes the content once for each declared size that fits the
 * host, and WidgetContent reads LocalSize during each composition to choose which layout to draw
 * for that size.
 */
class TimetableWidget : GlanceAppWidget() {

    // Responsive sizes the widget layout adapts to
    override val sizeMode: SizeMode.Responsive = SizeMode.Responsive(
        setOf(
            DpSize(110.dp, 50.dp),
            DpSize(180.dp, 110.dp),
            DpSize(250.dp, 110.dp),
            DpSize(250.dp, 200.dp)
        )
    )

    /**
     * The scheme is resolved once per provideGlance call, before provideContent. It is then
     * wrapped in ColorProviders so that GlanceTheme.colors in every layout and card below resolves
     * to it.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        Log.d("TimetableWidget", "provideGlance called, id=$id")
        val scheme = buildColorScheme(context)

        provideContent {
            GlanceTheme(colors = ColorProviders(scheme)) {
                WidgetContent(context)
            }
        }
    }

    @Composable
    private fun WidgetContent(context: Context) {
        // The timetable is read and parsed during composition, so every composition, one per
        // responsive size, reads the preferences again. A missing or unparsable value gives an
        // empty list, and then next is null and todaySlots is empty.
        val timetable = loadTimetable(context)
        Log.d("TimetableWidget", "WidgetContent: timetable size=${timetable.size}")
        // next can belong to a later weekday. For that reason today and todaySlots are looked up
        // separately, because the wide layout lists today's slots even when the next class is on
        // another day.
        val next = findNextClass(timetable)
        val todayName = getTodayDayName()
        // Only the first entry whose day equals today's name is used, so duplicate entries for one
        // day are ignored. For example, on a Tuesday with no "Tuesday" entry, today is null.
        val today = timetable.firstOrNull { it.day == todayName }
        // A missing entry becomes an empty list rather than null, so the layouts only need the
        // isNotEmpty checks to reach their empty states.
        val todaySlots = today?.slots ?: emptyList()
        val size = LocalSize.current
        Log.d("TimetableWidget", "size=${size.width}x${size.height}, next=${next?.dayName}, todayName=$todayName, todaySlots=${todaySlots.size}")

        // This is the day handed to the tap target: the next class's day when one exists,
        // otherwise today. For example, on a Thursday evening whose next class is on Friday, this
        // is "Friday".
        val selectedDay = next?.dayName ?: todayName

        // Intent to open the timetable screen on tap, passing the day to show
        val openTimetable = Intent(Intent.ACTION_VIEW, Uri.parse("cbestudenthub://timetable")).apply {
            // The explicit component sends this ACTION_VIEW intent with the timetable URI straight
            // to MainActivity instead of resolving the URI through intent filters.
            component = ComponentName(context, MainActivity::class.java)
            // NEW_TASK is needed because the activity is started from outside an activity context.
            // CLEAR_TOP finishes any activities sitting above an existing MainActivity instance in
            // that task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The day name travels as the string extra selected_day, for example "Monday".
            putExtra("selected_day", selectedDay)
        }

        when {
            // Checked against the four declared sizes: 110x50 is under 150 wide and goes compact,
            // 180x110 is medium, and both 250-wide sizes go wide. A width between 150 and 230 with
            // a height of 130 or more also falls through to the wide layout.
            size.width < 150.dp -> {
                CompactWidget(next, todaySlots, openTimetable)
            }
            size.width < 230.dp && size.height < 130.dp -> {
                MediumWidget(next, todaySlots, openTimetable)
            }
            else -> {
                WideWidget(next, todayName, todaySlots, openTimetable)
            }
        }
    }

    companion object {
        /**
         * Re-renders every placed instance of this widget. Each GlanceId gets update called on a
         * fresh TimetableWidget, which leads to provideGlance and a new read of the preferences.
         * Being suspend, it must run inside a coroutine.
         */
        suspend fun update(context: Context) {
            val manager = GlanceAppWidgetManager(context)
            manager.getGlanceIds(TimetableWidget::class.java).forEach { id ->
                TimetableWidget().update(context, id)
            }
        }
    }
}

// ──────────────────────────────────────────────────────────
// Helper: find the next upcoming class from the timetable
// ──────────────────────────────────────────────────────────

fun findNextClass(
    timetable: List<DaySchedule>,
    now: Calendar = Calendar.getInstance()
): NextClassInfo? {
    // Returns the first slot that has not started yet, scanning from today forward. An empty
    // timetable returns null straight away. now defaults to the current time and can be passed in
    // to evaluate a fixed moment.
    if (timetable.isEmpty()) return null

    val dayOfWeek = now.get(Calendar.DAY_OF_WEEK) // 1 = Sunday … 7 = Saturday
    // Map Calendar.DAY_OF_WEEK to our 0-indexed day names where Sunday = index 0
    val dayNames = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
    // For example, Wednesday is DAY_OF_WEEK 4, which gives todayIndex 3 and dayNames[3] ==
    // "Wednesday".
    val todayIndex = dayOfWeek - 1

    // Minutes since midnight; for example, 14:05 gives 14 * 60 + 5 = 845. This is compared against
    // toMinutes of each slot's start.
    val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)

    // Look ahead through the rest of the week
    for (offset in 0 until dayNames.size - todayIndex) {
        // offset runs from 0 until 7 - todayIndex, so the scan covers today through Saturday only
        // and does not wrap into the next week. On a Thursday (index 4), offsets 0, 1 and 2 give
        // Thursday, Friday and Saturday; on a Saturday only offset 0 is checked.
        val dayName = dayNames[todayIndex + offset]
        // Days with no entry in the timetable are skipped. If several entries share a name, only
        // the first is looked at.
        val daySchedule = timetable.firstOrNull { it.day == dayName } ?: continue
        // Sort slots by start time
        val sortedSlots = daySchedule.slots.sortedBy { toMinutes(it.start) }
        // The sort above compares parsed minutes rather than text, so "9:00" (540) comes before
        // "10:00" (600). Days whose slot list is empty are skipped.
        if (sortedSlots.isEmpty()) continue

        if (offset == 0) {
            // For today: find first slot that hasn't started yet
            val nextSlot = sortedSlots.firstOrNull { toMinutes(it.start) >= nowMinutes }
            // A slot starting exactly now still counts, because the check uses >=. If every slot
            // today has already started, the loop moves on to tomorrow. For example, at 10:00 with
            // slots at 9:00 and 11:30, the 11:30 slot is returned labelled Today.
            if (nextSlot != null) {
                return NextClassInfo(dayName, nextSlot, true, "Today")
            }
        } else {
            // Offset 1 is labelled "Tomorrow" and anything further uses the weekday name itself.
            // For example, checked on a Thursday, a Saturday class gets the label "Saturday". A
            // later day returns its earliest slot regardless of the time now.
            val label = if (offset == 1) "Tomorrow" else dayName
            val slot = sortedSlots.firstOrNull()
            if (slot != null) {
                return NextClassInfo(dayName, slot, false, label)
            }
        }
    }

    // Reached when no day from today through Saturday has a remaining slot; all three layouts then
    // fall back to today's slots or their empty message.
    return null
}

/**
 * Converts "H:MM" text to minutes since midnight; for example, "13:45" becomes 825. A missing or
 * non-numeric hour or minute counts as 0, so "9" gives 540 and "x:30" gives 30. Any exception
 * thrown while parsing yields -1, which sorts before every valid time.
 */
private fun toMinutes(time: String): Int = try {
    val parts = time.split(":")
    val hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
    val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
    hour * 60 + minute
} catch (e: Exception) {
    -1
}

/**
 * Gives the English weekday name for the device's current day. It is compared exactly, and
 * case-sensitively, with DaySchedule.day, so the spellings must match the dayNames list in
 * findNextClass.
 */
private fun getTodayDayName(): String {
    return when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> "Monday"
        Calendar.TUESDAY -> "Tuesday"
        Calendar.WEDNESDAY -> "Wednesday"
        Calendar.THURSDAY -> "Thursday"
        Calendar.FRIDAY -> "Friday"
        Calendar.SATURDAY -> "Saturday"
        Calendar.SUNDAY -> "Sunday"
        else -> ""
    }
}

// ──────────────────────────────────────────────────────────
// Compact widget — single next class
// ──────────────────────────────────────────────────────────

@Composable
private fun CompactWidget(
    next: NextClassInfo?,
    todaySlots: List<TimeSlot>,
    intent: Intent
) {
    // The smallest layout shows a single slot: the next upcoming one, otherwise today's earliest,
    // otherwise a "No classes" line.
    Log.d("TimetableWidget", "CompactWidget rendering, next=${next?.slot?.course}, todaySlots=${todaySlots.size}")
    // The whole rounded tile starts the shared timetable intent on tap, and its content is
    // vertically centred at the start edge.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .cornerRadius(16.dp)
            .background(GlanceTheme.colors.surface)
            .clickable(actionStartActivity(intent))
            .padding(12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        when {
            next != null -> {
                Column {
                    Text(
                        text = "Next",
                        style = TextStyle(
                            color = GlanceTheme.colors.primary,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(GlanceModifier.height(2.dp))
                    // Start and course are shown as stored text; only ordering uses the parsed
                    // minutes.
                    Text(
                        text = next.slot.start,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // maxLines 1 keeps a long course name from pushing the time out of the narrow
                    // tile.
                    Text(
                        text = next.slot.course,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        maxLines = 1
                    )
                }
            }
            // Reached when next is null but today has slots. That happens when every slot today
            // has started and no day through Saturday has one left, so the earliest slot of the
            // day is shown under "Today" by parsed start time.
            todaySlots.isNotEmpty() -> {
                val first = todaySlots.sortedBy { toMinutes(it.start) }.first()
                Column {
                    Text(
                        text = "Today",
                        style = TextStyle(
                            color = GlanceTheme.colors.primary,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(GlanceModifier.height(2.dp))
                    Text(
                        text = first.start,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        text = first.course,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        maxLines = 1
                    )
                }
            }
            else -> {
                Text(
                    text = "No classes",
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                )
            }
        }
    }
}

// ──────────────────────────────────────────────────────────
// Medium widget — today's schedule (first class + details)
// ──────────────────────────────────────────────────────────

@Composable
private fun MediumWidget(
    next: NextClassInfo?,
    todaySlots: List<TimeSlot>,
    intent: Intent
) {
    // The medium layout details one slot: start and end times in a fixed 64dp column beside the
    // course, location and notes. It uses the same fallback order as the compact layout.
    Log.d("TimetableWidget", "MediumWidget rendering, next=${next?.slot?.course}, todaySlots=${todaySlots.size}")
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .cornerRadius(20.dp)
            .background(GlanceTheme.colors.surface)
            .clickable(actionStartActivity(intent))
            .padding(14.dp)
    ) {
        when {
            next != null -> {
                // Show the next upcoming class
                Column(
                    modifier = GlanceModifier.fillMaxSize()
                ) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null contentDescription makes accessibility services treat the icon as
                        // decorative.
                        Image(
                            provider = ImageProvider(R.drawable.ic_schedule),
                            contentDescription = null,
                            modifier = GlanceModifier.size(14.dp)
                        )
                        Spacer(GlanceModifier.width(6.dp))
                        Text(
                            text = "Next class",
                            style = TextStyle(
                                color = GlanceTheme.colors.onSurfaceVariant,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                    Spacer(GlanceModifier.height(10.dp))
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The fixed 64dp width keeps the course column starting at the same x
                        // position whatever the time text's length.
                        Column(modifier = GlanceModifier.width(64.dp)) {
                            Text(
                                text = next.slot.start,
                                style = TextStyle(
                                    color = GlanceTheme.colors.primary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            Text(
                                text = next.slot.end,
                                style = TextStyle(
                                    color = GlanceTheme.colors.onSurfaceVariant,
                                    fontSize = 11.sp
                                )
                            )
                        }
                        Spacer(GlanceModifier.width(12.dp))
                        // defaultWeight gives the text column all the width left after the time
                        // column and the 12dp spacer.
                        Column(modifier = GlanceModifier.defaultWeight()) {
                            Text(
                                text = next.slot.course,
                                style = TextStyle(
                                    color = GlanceTheme.colors.onSurface,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                            // Location and notes lines, each with their spacer, are added only
                            // when non-blank, so null, empty and whitespace-only values leave no
                            // gap.
                            if (!next.slot.location.isNullOrBlank()) {
                                Spacer(GlanceModifier.height(2.dp))
                                Text(
                                    text = next.slot.location,
                                    style = TextStyle(
                                        color = GlanceTheme.colors.onSurfaceVariant,
                                        fontSize = 11.sp
                                    ),
                                    maxLines = 1
                                )
                            }
                            if (!next.slot.notes.isNullOrBlank()) {
                                Spacer(GlanceModifier.height(2.dp))
                                Text(
                                    text = next.slot.notes,
                                    style = TextStyle(
                                        color = GlanceTheme.colors.onSurfaceVariant,
                                        fontSize = 11.sp
                                    ),
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
            }
            todaySlots.isNotEmpty() -> {
                // Show today's first class
                val first = todaySlots.sortedBy { toMinutes(it.start) }.first()
                Column(
                    modifier = GlanceModifier.fillMaxSize()
                ) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            provider = ImageProvider(R.drawable.ic_schedule),
                            contentDescription = null,
                            modifier = GlanceModifier.size(14.dp)
                        )
                        Spacer(GlanceModifier.width(6.dp))
                        Text(
                            text = "First class today",
                            style = TextStyle(
                                color = GlanceTheme.colors.onSurfaceVariant,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                    Spacer(GlanceModifier.height(10.dp))
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = GlanceModifier.width(64.dp)) {
                            Text(
                                text = first.start,
                                style = TextStyle(
                                    color = GlanceTheme.colors.primary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            Text(
                                text = first.end,
                                style = TextStyle(
                                    color = GlanceTheme.colors.onSurfaceVariant,
                                    fontSize = 11.sp
                                )
                            )
                        }
                        Spacer(GlanceModifier.width(12.dp))
                        Column(modifier = GlanceModifier.defaultWeight()) {
                            Text(
                                text = first.course,
                                style = TextStyle(
                                    color = GlanceTheme.colors.onSurface,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                            if (!first.location.isNullOrBlank()) {
                                Spacer(GlanceModifier.height(2.dp))
                                Text(
                                    text = first.location,
                                    style = TextStyle(
                                        color = GlanceTheme.colors.onSurfaceVariant,
                                        fontSize = 11.sp
                                    ),
                                    maxLines = 1
                                )
                            }
                            // The count covers every other slot today, not only later ones; for
                            // example, 4 slots give "+3 more today".
                            if (todaySlots.size > 1) {
                                Spacer(GlanceModifier.height(2.dp))
                                Text(
                                    text = "+${todaySlots.size - 1} more today",
                                    style = TextStyle(
                                        color = GlanceTheme.colors.onSurfaceVariant,
                                        fontSize = 11.sp
                                    ),
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // The centred empty state appears when there is neither a next class nor any slot
                // today.
                Column(
                    modifier = GlanceModifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "No classes today",
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
    }
}

// ──────────────────────────────────────────────────────────
// Wide widget — today's schedule
// ──────────────────────────────────────────────────────────

@Composable
private fun WideWidget(
    next: NextClassInfo?,
    todayName: String,
    todaySlots: List<TimeSlot>,
    intent: Intent
) {
    // The wide layout shows a header with today's name followed by up to three cards. It
    // highlights the next class when that class falls today, or puts it on top when it falls on a
    // later day.
    Log.d("TimetableWidget", "WideWidget rendering, next=${next?.slot?.course}, todaySlots=${todaySlots.size}")
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .cornerRadius(24.dp)
            .background(GlanceTheme.colors.surface)
            .clickable(actionStartActivity(intent))
            .padding(16.dp)
    ) {
        Column(
            modifier = GlanceModifier.fillMaxSize()
        ) {
            // Header
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    provider = ImageProvider(R.drawable.ic_schedule),
                    contentDescription = null,
                    modifier = GlanceModifier.size(20.dp)
                )
                Spacer(GlanceModifier.width(8.dp))
                // todayName comes from getTodayDayName, producing for example "Monday's Schedule".
                Text(
                    text = "$todayName's Schedule",
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    modifier = GlanceModifier.defaultWeight()
                )
            }
            Spacer(GlanceModifier.height(12.dp))

            when {
                next != null -> {
                    // Branches on whether the next class falls today; if it does, it is among
                    // today's slots and can be highlighted in place.
                    if (next.isToday) {
                        // Next class is today — show today's classes
                        val sortedSlots = todaySlots.sortedBy { toMinutes(it.start) }
                        // Only the first three slots by start time are drawn. The next class is
                        // recognised by equal start text and equal course name, so two slots
                        // sharing both would each get the highlighted card.
                        sortedSlots.take(3).forEach { slot ->
                            if (slot.start == next.slot.start && slot.course == next.slot.course) {
                                // This is the next class — highlight it
                                NextClassCard(slot, "Next")
                            } else {
                                SlotCard(slot)
                            }
                            Spacer(GlanceModifier.height(6.dp))
                        }
                        // The overflow line counts slots beyond the three drawn; for example, 5
                        // slots give "+2 more classes".
                        if (todaySlots.size > 3) {
                            Text(
                                text = "+${todaySlots.size - 3} more classes",
                                style = TextStyle(
                                    color = GlanceTheme.colors.primary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium
                                ),
                                modifier = GlanceModifier.padding(start = 4.dp, top = 2.dp)
                            )
                        }
                    } else {
                        // Next class is tomorrow or a later day
                        NextClassCard(next.slot, next.label)
                        // The card above carries next.label, such as "Tomorrow" or "Saturday".
                        // Today's slots listed below have all started, since otherwise next would
                        // be today.
                        Spacer(GlanceModifier.height(6.dp))
                        // Up to two of today's slots follow, in stored order and unsorted, with no
                        // overflow line.
                        todaySlots.take(2).forEach { slot ->
                            SlotCard(slot)
                            Spacer(GlanceModifier.height(6.dp))
                        }
                    }
                }
                // next is null but today has slots: all of them have started and nothing remains
                // through Saturday. Today's list is still shown, in start order, as plain cards
                // capped at three.
                todaySlots.isNotEmpty() -> {
                    // Show today's schedule
                    val sorted = todaySlots.sortedBy { toMinutes(it.start) }
                    sorted.take(3).forEach { slot ->
                        SlotCard(slot)
                        Spacer(GlanceModifier.height(6.dp))
                    }
                    if (todaySlots.size > 3) {
                        Text(
                            text = "+${todaySlots.size - 3} more classes",
                            style = TextStyle(
                                color = GlanceTheme.colors.primary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            modifier = GlanceModifier.padding(start = 4.dp, top = 2.dp)
                        )
                    }
                }
                else -> {
                    // Pushes the empty-day message down from the header.
                    Spacer(GlanceModifier.height(24.dp))
                    Column(
                        modifier = GlanceModifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "No classes today \uD83C\uDF89",
                            style = TextStyle(
                                color = GlanceTheme.colors.onSurfaceVariant,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                }
            }
        }
    }
}

// ──────────────────────────────────────────────────────────
// Reusable card composables
// ──────────────────────────────────────────────────────────

@Composable
private fun NextClassCard(slot: TimeSlot, label: String) {
    // A highlighted card on primaryContainer for one slot, with a badge on the right showing
    // label, such as "Next", "Tomorrow" or a weekday name. Apart from its colors and badge text,
    // its layout matches SlotCard.
    Box(
        modifier = GlanceModifier
            .fillMaxWidth()
            .cornerRadius(16.dp)
            .background(GlanceTheme.colors.primaryContainer)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // The fixed 60dp time column keeps start and end times aligned across stacked cards.
            Column(modifier = GlanceModifier.width(60.dp)) {
                Text(
                    text = slot.start,
                    style = TextStyle(
                        color = GlanceTheme.colors.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = slot.end,
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                )
            }
            Spacer(GlanceModifier.width(12.dp))
            Column(modifier = GlanceModifier.defaultWeight()) {
                Text(
                    text = slot.course,
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1
                )
                if (!slot.location.isNullOrBlank()) {
                    Spacer(GlanceModifier.height(2.dp))
                    Text(
                        text = slot.location,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 11.sp
                        ),
                        maxLines = 1
                    )
                }
                if (!slot.notes.isNullOrBlank()) {
                    Spacer(GlanceModifier.height(2.dp))
                    Text(
                        text = slot.notes,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 11.sp
                        ),
                        maxLines = 1
                    )
                }
            }
            // The badge takes only its text's width, after the weighted column has claimed the
            // rest of the row.
            Box(
                modifier = GlanceModifier
                    .cornerRadius(8.dp)
                    .background(GlanceTheme.colors.tertiaryContainer)
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                Text(
                    text = label,
                    style = TextStyle(
                        color = GlanceTheme.colors.onTertiaryContainer,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

/**
 * A plain card on surfaceVariant used for every slot that is not highlighted; its badge shows the
 * slot's type instead of a label.
 */
@Composable
private fun SlotCard(slot: TimeSlot) {
    Box(
        modifier = GlanceModifier
            .fillMaxWidth()
            .cornerRadius(16.dp)
            .background(GlanceTheme.colors.surfaceVariant)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = GlanceModifier.width(60.dp)) {
                Text(
                    text = slot.start,
                    style = TextStyle(
                        color = GlanceTheme.colors.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = slot.end,
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                )
            }
            Spacer(GlanceModifier.width(12.dp))
            Column(modifier = GlanceModifier.defaultWeight()) {
                Text(
                    text = slot.course,
                    style = TextStyle(
                        color = GlanceTheme.colors.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1
                )
                if (!slot.location.isNullOrBlank()) {
                    Spacer(GlanceModifier.height(2.dp))
                    Text(
                        text = slot.location,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 11.sp
                        ),
                        maxLines = 1
                    )
                }
                if (!slot.notes.isNullOrBlank()) {
                    Spacer(GlanceModifier.height(2.dp))
                    Text(
                        text = slot.notes,
                        style = TextStyle(
                            color = GlanceTheme.colors.onSurfaceVariant,
                            fontSize = 11.sp
                        ),
                        maxLines = 1
                    )
                }
            }
            // Type badge
            val (typeLabel, typeBg, typeFg) = when (slot.type) {
                "class" -> Triple("Class", GlanceTheme.colors.primaryContainer, GlanceTheme.colors.onPrimaryContainer)
                "study" -> Triple("Study", GlanceTheme.colors.secondaryContainer, GlanceTheme.colors.onSecondaryContainer)
                else -> Triple(slot.type.replaceFirstChar { it.uppercase(Locale.ROOT) }, GlanceTheme.colors.surfaceVariant, GlanceTheme.colors.onSurfaceVariant)
            }
            // Badge colors come from slot.type. "class" uses the primary container pair, "study"
            // the secondary pair, and any other value keeps the surfaceVariant pair with its first
            // character uppercased, so "lab" shows "Lab". Matching is case-sensitive, so "Class"
            // takes the last case.
            Box(
                modifier = GlanceModifier
                    .cornerRadius(8.dp)
                    .background(typeBg)
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                Text(
                    text = typeLabel,
                    style = TextStyle(
                        color = typeFg,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

// ──────────────────────────────────────────────────────────
// Helpers
// ──────────────────────────────────────────────────────────

private fun buildColorScheme(context: Context): ColorScheme {
    // Dark mode is decided by ThemeManager for this context. Dynamic colors need both the user
    // setting and Android 12 (VERSION_CODES.S) or newer, because dynamicDarkColorScheme and
    // dynamicLightColorScheme require that API level.
    val isDark = ThemeManager.isDarkTheme(context)
    val useDynamic = ThemeManager.useDynamicColor.value &&
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
    return if (useDynamic) {
        if (isDark) dynamicDarkColorScheme(context)
        else dynamicLightColorScheme(context)
    } else {
        // Without dynamic colors, the app's fixed darkScheme or lightScheme is used.
        if (isDark) darkScheme else lightScheme
    }
}

private fun loadTimetable(context: Context): List<DaySchedule> {
    // Reads the string under timetable_json in the private timetable_prefs file; whatever writes
    // the timetable must use the same file name and key.
    val prefs = context.getSharedPreferences("timetable_prefs", Context.MODE_PRIVATE)
    val json = prefs.getString("timetable_json", null)
    Log.d("TimetableWidget", "loadTimetable: json present=${json != null}, len=${json?.length ?: -1}")
    // When no value is stored, the result is an empty list, which the layouts render as their
    // no-class state.
    if (json == null) return emptyList()
    return try {
        // TypeToken keeps the List<DaySchedule> element type at runtime, so Gson builds
        // DaySchedule objects instead of generic maps.
        val type = object : TypeToken<List<DaySchedule>>() {}.type
        // Gson can return null, for example for the JSON literal null; the elvis below turns that
        // into an empty list.
        val result: List<DaySchedule>? = Gson().fromJson(json, type)
        Log.d("TimetableWidget", "loadTimetable: parsed ${result?.size} days, first=${result?.firstOrNull()?.day}")
        result ?: emptyList()
    } catch (e: Exception) {
        // Malformed JSON is logged with its stack trace and turned into an empty list, so a bad
        // stored value shows the empty state instead of failing the render.
        Log.e("TimetableWidget", "loadTimetable parse failed: ${e.message}", e)
        emptyList()
    }
}
