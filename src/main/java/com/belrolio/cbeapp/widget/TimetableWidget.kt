package com.belrolio.cbeapp.widget

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.material3.ColorProviders
import com.belrolio.cbeapp.MainActivity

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

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        Log.d("TimetableWidget", "provideGlance called, id=$id")
        // Colors are built once per provideGlance call, outside the composition, so they change
        // only when the widget is provided again.
        val scheme = buildColorScheme(context)

        provideContent {
            GlanceTheme(colors = ColorProviders(scheme)) {
                WidgetContent(context)
            }
        }
    }

    @Composable
    private fun WidgetContent(context: Context) {
        val timetable = loadTimetable(context)
        Log.d("TimetableWidget", "WidgetContent: timetable size=${timetable.size}")
        val next = findNextClass(timetable)
        val todayName = getTodayDayName()
        // With no entry for today, today's slot list is empty rather than null.
        val today = timetable.firstOrNull { it.day == todayName }
        val todaySlots = today?.slots ?: emptyList()
        val size = LocalSize.current
        Log.d("TimetableWidget", "size=${size.width}x${size.height}, next=${next?.dayName}, todayName=$todayName, todaySlots=${todaySlots.size}")

        // Falls back to today's name when no next class is found.
        val selectedDay = next?.dayName ?: todayName

        // Intent to open the timetable screen on tap, passing the day to show
        val openTimetable = Intent(Intent.ACTION_VIEW, Uri.parse("cbestudenthub://timetable")).apply {
            component = ComponentName(context, MainActivity::class.java)
            // NEW_TASK is needed to start an activity from a widget; CLEAR_TOP reuses an existing
            // MainActivity instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("selected_day", selectedDay)
        }

        when {
            // The order matters: the declared sizes map as 110x50 to compact, 180x110 to medium,
            // and both 250-wide sizes to wide.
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
         * Redraws every placed instance; with none placed it does nothing.
         */
        suspend fun update(context: Context) {
            val manager = GlanceAppWidgetManager(context)
            manager.getGlanceIds(TimetableWidget::class.java).forEach { id ->
                TimetableWidget().update(context, id)
            }
        }
    }
}
