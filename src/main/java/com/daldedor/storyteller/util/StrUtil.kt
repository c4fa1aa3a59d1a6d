/*
 * Formats times as strings: durationToLength turns a millisecond position into a clock-style
 * length, and longToTimeTag turns an epoch-millisecond timestamp into a Chinese-locale tag. The
 * tag gets more detail the further the timestamp lies from the current date, which it reads
 * through the computed year, month and day fields.
 */
package com.daldedor.storyteller.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * The date fields give today's date each time they are read, so comparisons stay right when the
 * process stays alive past midnight.
 */
object StrUtil {
    val year: Int get() = GregorianCalendar().get(Calendar.YEAR)
    /**
     * Zero-based like every Calendar.MONTH value (January is 0), so it is only compared with other
     * Calendar.MONTH values.
     */
    val month: Int get() = GregorianCalendar().get(Calendar.MONTH)
    val week: Int get() = GregorianCalendar().get(Calendar.WEEK_OF_MONTH)
    val day: Int get() = GregorianCalendar().get(Calendar.DAY_OF_MONTH)

    fun durationToLength(position: Int): String {
        // Integer division drops the milliseconds: 3725999 gives 3725 s, so hour 1, min 2, sec 5
        // and "01:02:05", while 65000 stays under an hour and gives "01:05".
        val duration = position/1000
        val hour = duration / 3600
        val min = (duration - hour * 60 * 60) / 60
        val sec = duration - hour * 60 * 60 - min * 60
        var timeStr = ""
        if (hour == 0) {
            timeStr = java.lang.String.format("%02d:%02d", min, sec)
        } else {
            timeStr = java.lang.String.format("%02d:%02d:%02d", hour, min, sec)
        }
        return timeStr
    }

    fun longToTimeTag(time: Long): String {
        val calendar = GregorianCalendar()
        calendar.timeInMillis = time
        val yearTmp = calendar.get(Calendar.YEAR)
        val monthTmp = calendar.get(Calendar.MONTH)
        val dayTmp = calendar.get(Calendar.DAY_OF_MONTH)

        // A tag whose next day is today is yesterday's, also across a month or year end.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val yesterday = calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == day

        val timeTagFormat: SimpleDateFormat
        if (yesterday) {
            timeTagFormat = SimpleDateFormat("昨天 HH:mm", java.util.Locale.CHINA)
        } else if (yearTmp < year) {
            timeTagFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", java.util.Locale.CHINA)
        } else if (monthTmp != month || day - dayTmp > 1) {
            timeTagFormat = SimpleDateFormat("M月d日 HH:mm", java.util.Locale.CHINA)
        } else {
            timeTagFormat = SimpleDateFormat("HH:mm", java.util.Locale.CHINA)
        }
        return timeTagFormat.format(Date(time))
    }
}
