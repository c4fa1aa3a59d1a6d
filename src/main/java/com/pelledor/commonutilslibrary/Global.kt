/*
 * Holds the library's shared logger and a main-looper Handler. Both runOnUiThread overloads queue
 * their block on it; the second waits the given milliseconds first.
 */
package com.pelledor.commonutilslibrary

import android.os.Handler
import android.os.Looper

internal val logger = Logger("lib-common_utils")

val MAIN_HANDLER = Handler(Looper.getMainLooper())

fun runOnUiThread(block: () -> Unit) {
    MAIN_HANDLER.post(block)
}

fun runOnUiThread(block: () -> Unit, delay: Long) {
    MAIN_HANDLER.postDelayed(block, delay)
}
