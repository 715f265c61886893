/*
 * Hooks TimetableWidget into Android's app widget broadcasts so the system can render and update
 * it.
 */
package com.belrolio.cbeapp.widget

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class TimetableWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = TimetableWidget()
}
