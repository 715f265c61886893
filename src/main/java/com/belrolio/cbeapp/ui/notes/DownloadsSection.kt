package com.belrolio.cbeapp.ui.notes

import androidx.annotation.StringRes
import com.belrolio.cbeapp.R
import java.util.Calendar

/**
 * Date-based groups used to section the downloads list. "Past week" covers
 * two to seven calendar days ago; anything older lands in "Older".
 */
internal enum class DownloadsSection(@StringRes val titleRes: Int) {
    Today(R.string.section_today),
    Yesterday(R.string.section_yesterday),
    PastWeek(R.string.section_past_week),
    Older(R.string.section_older);

    companion object {
        fun of(timestamp: Long): DownloadsSection = when (daysBetween(timestamp, System.currentTimeMillis())) {
            in Int.MIN_VALUE..0 -> Today
            1 -> Yesterday
            in 2..7 -> PastWeek
            else -> Older
        }

        /** Whole calendar days between [from] and [to], ignoring time of day. */
        private fun daysBetween(from: Long, to: Long): Int {
            // Calendar.getInstance uses the default time zone, so these are local calendar days.
            val fromDay = Calendar.getInstance().apply {
                timeInMillis = from
                clearTimeOfDay()
            }
            val toDay = Calendar.getInstance().apply {
                timeInMillis = to
                clearTimeOfDay()
            }
            // Rounding absorbs daylight-saving shifts, where one local day lasts 23 or 25 hours:
            // 23h / 24h = 0.96, which rounds to 1.
            return Math.round((toDay.timeInMillis - fromDay.timeInMillis) / DAY_MS.toDouble()).toInt()
        }

        private fun Calendar.clearTimeOfDay() {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        private const val DAY_MS = 86_400_000L
    }
}
