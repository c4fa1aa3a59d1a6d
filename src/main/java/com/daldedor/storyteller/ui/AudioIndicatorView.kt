/*
 * Shows a recording indicator that either lights up to five level bars from a volume percentage
 * or, in its cancel state, replaces the bars with a cancel image and changes the hint text. show()
 * resets the cancel state before making the view visible, and setVolume only acts while the view
 * is visible and not cancelling.
 */
package com.daldedor.storyteller.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.daldedor.storyteller.R

class AudioIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Only a real change touches the views, so setting the same value twice does nothing; each
     * change decides whether the bar group or the cancel image is shown and rewrites the hint.
     */
    var isInCancelState: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    mIndicatorGroup.visibility = View.GONE
                    mCancelGroup.visibility = View.VISIBLE
                    mTextHint.text = "松开取消发送"
                } else {
                    mIndicatorGroup.visibility = View.VISIBLE
                    mCancelGroup.visibility = View.GONE
                    mTextHint.text = "上滑取消发送"
                }
            }
        }

    private val mIndicatorGroup: LinearLayout
    private val mCancelGroup: ImageView
    private val mTextHint: TextView

    /**
     * The five bars are in index order, and setVolume lights them from the lowest index up.
     */
    private val mIndicators: List<View>

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    init {
        LayoutInflater.from(context).inflate(R.layout.unit_audio_indicator, this, true)
        mIndicatorGroup = findViewById<LinearLayout>(R.id.audioIndicatorGroup)
        mCancelGroup = findViewById<ImageView>(R.id.cancelGroup)
        mTextHint = findViewById<TextView>(R.id.textHint)
        mIndicators = listOf(findViewById(R.id.indicator0), findViewById(R.id.indicator1),
                findViewById(R.id.indicator2), findViewById(R.id.indicator3),
                findViewById(R.id.indicator4))
        this.isFocusable = false
    }

    fun setVolume(volumeInPercentage: Int) {
        if (isShowing && !isInCancelState) {
            // A bar is lit while its index is below the log base 1.7 of the volume. At 1% the
            // result is 0, so no bars are lit. At 3% it is about 2.07, so bars 0 to 2 are lit. At
            // 9% or more it is above 4, so all five are lit. At 0% it is negative infinity, so
            // every bar is hidden.
            val n = Math.log(volumeInPercentage.toDouble()) / Math.log(1.7)
            mIndicators.withIndex().forEach { (i, indicator) ->
                if (i < n) indicator.visibility = View.VISIBLE
                else indicator.visibility = View.INVISIBLE
            }
        }
    }

    fun show() {
        isInCancelState = false
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

}
