/*
 * Shows toasts with the application context. Each one is posted to the main thread through
 * runOnUiThread, so showToast may be called from any thread.
 */
package com.pelledor.commonutilslibrary

import android.app.Application
import android.widget.Toast

class ToastUtil(private val context: Application) {

    /**
     * Toast提示
     *
     * @param message 要显示的内容
     * @param length  显示时长
     */
    fun showToast(message: String, length: Int = Toast.LENGTH_SHORT) {
        runOnUiThread { Toast.makeText(context, message, length).show() }
    }
}
