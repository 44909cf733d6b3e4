/*
 * isToday compares calendar year and day of year in the default time zone, so the same date in
 * another year is not today. isRestrictedTime reads only the current hour, so 21:59 falls outside
 * and 22:00 inside.
 */
package com.quararen.base.util

import java.util.Calendar
import java.util.Date

/** Dates against the device's clock and time zone. */
object TimeFormatter {

    fun isToday(date: Date): Boolean {
        val day = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }

    /** Youth mode's night hours: from 22:00 until 6:00. */
    fun isRestrictedTime(): Boolean {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return hour >= 22 || hour < 6
    }
}
