/*
 * Wraps android.util.Log with a tag fixed at construction. It offers info, warning and error
 * levels, each with an overload that also logs a throwable's stack trace.
 */
package com.pelledor.commonutilslibrary

import android.util.Log

class Logger(val TAG: String) {

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun i(message: String, throwable: Throwable) {
        Log.i(TAG, message, throwable)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun w(message: String, throwable: Throwable) {
        Log.w(TAG, message, throwable)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun e(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
