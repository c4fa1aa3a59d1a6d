package com.pelledor.commonutilslibrary

import android.content.Context

object DimenUtil {

    /** The system's status bar height in pixels, 0 where the system has none. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
