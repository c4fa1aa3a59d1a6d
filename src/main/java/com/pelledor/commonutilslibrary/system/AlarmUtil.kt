/*
 * Builds AlarmClock intents and starts them through the given Context, so the system clock app
 * creates a countdown timer or an alarm, logging each request first. Both methods default skipUI
 * to true, which asks the clock app to act without showing its own screen.
 */
package com.pelledor.commonutilslibrary.system

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import com.pelledor.commonutilslibrary.logger

object AlarmUtil {

    /**
     * 通过系统闹钟应用设置计时器
     */
    fun startTimer(context: Context, length: Int, skipUI: Boolean = true) {
        logger.i("Set Timer: $length seconds")
        val intent = Intent(AlarmClock.ACTION_SET_TIMER)
            .putExtra(AlarmClock.EXTRA_LENGTH, length)
            .putExtra(AlarmClock.EXTRA_SKIP_UI, skipUI)

        context.startActivity(intent)
    }

    /**
     * 跳转到系统闹钟设置Activity
     */
    fun setAlarm(context: Context, hour: Int, minute: Int, repeatDays: ArrayList<Int>? = null, skipUI: Boolean = true) {
        logger.i("Set Alarm: hour = $hour, minute = $minute, repeatDays = ${repeatDays?.toString()}")
        val intent = Intent(AlarmClock.ACTION_SET_ALARM)
            .putExtra(AlarmClock.EXTRA_HOUR, hour)
            .putExtra(AlarmClock.EXTRA_MINUTES, minute)
            .putExtra(AlarmClock.EXTRA_SKIP_UI, skipUI)
            .putExtra(AlarmClock.EXTRA_DAYS, repeatDays)

        context.startActivity(intent)
    }

}
