/*
 * A small untitled, non-focusable dialog that shows volume as up to five indicator views, with its
 * text label hidden.
 */
package com.daldedor.storyteller.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.daldedor.storyteller.R

class VolumeDialog(context: Context?) : Dialog(context) {
    private var mIndicators: List<View>? = null

    init {
        // The no-title feature has to be requested before any content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_volume, null)
        this.addContentView(layout, WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT))
        this.setContentView(layout)
        val window = window!!
        // Not focusable, so keys and focus stay with the window beneath.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        val text = layout.findViewById<TextView>(R.id.volString)
        mIndicators = listOf(layout.findViewById(R.id.indicator0),
            layout.findViewById(R.id.indicator1),
            layout.findViewById(R.id.indicator2),
            layout.findViewById(R.id.indicator3),
            layout.findViewById(R.id.indicator4))

        text.visibility = View.GONE
    }

    fun setVolume(volumeInPercentage: Int) {
        mIndicators?.also {
            // Indicators light up on a logarithmic scale (base 1.7)
            val maxNum = Math.log(volumeInPercentage.toDouble()) / Math.log(1.7)
            for ((index, indicator) in it.withIndex()) {
                if (index < maxNum) {
                    indicator.visibility = View.VISIBLE
                } else {
                    indicator.visibility = View.INVISIBLE
                }
            }
        }
    }
}
