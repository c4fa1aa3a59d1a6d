/*
 * Draws a three-part bottom bar from a layout and highlights one part at a time by tinting its
 * icon and coloring its label with the selected color, while the previously selected part goes
 * back to the unselected color. A tap on a part calls setSelection with that part's index and
 * notifies onSelectionChangedListener. Calls from code do not notify unless invokeListener is
 * true.
 */
package com.daldedor.storyteller.ui

import android.content.Context
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.daldedor.storyteller.R

class MainBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mIcons: List<ImageView>
    private val mTexts: List<TextView>

    private val mSelectedColor: Int
    private val mUnselectedColor: Int

    var onSelectionChangedListener: ((Int) -> Unit)? = null

    /**
     * Starts at 0, so setSelection(0) does nothing until another part has been selected.
     */
    var selectedPosition = 0
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.unit_bottom_bar, this, true)
        // The icons, the texts and the part1..part3 click handlers share the same order, so one
        // index names the same part in all three.
        mIcons = listOf<ImageView>(
            findViewById<ImageView>(R.id.icon1),
            findViewById<ImageView>(R.id.icon2),
            findViewById<ImageView>(R.id.icon3)
        )
        mTexts = listOf<TextView>(
            findViewById<TextView>(R.id.text1),
            findViewById<TextView>(R.id.text2),
            findViewById<TextView>(R.id.text3)
        )
        mSelectedColor = context.resources.getColor(R.color.selected)
        mUnselectedColor = context.resources.getColor(R.color.unselected)

        findViewById<LinearLayout>(R.id.part1).setOnClickListener { setSelection(0, true) }
        findViewById<LinearLayout>(R.id.part2).setOnClickListener { setSelection(1, true) }
        findViewById<LinearLayout>(R.id.part3).setOnClickListener { setSelection(2, true) }
    }

    /**
     * Position must be 0..2, or the list access throws. Repeating the current position repaints
     * nothing and skips the listener. Example: with 0 selected, setSelection(2, true) paints part
     * 0 unselected, paints part 2 selected, stores 2 and passes 2 to the listener.
     */
    fun setSelection(position: Int, invokeListener: Boolean = false) {
        if (selectedPosition != position) {
            // The drawable is wrapped, tinted, unwrapped and set back so the ImageView shows the
            // tinted version.
            val origin1 = DrawableCompat.wrap(mIcons[selectedPosition].drawable)
            DrawableCompat.setTint(origin1, mUnselectedColor)
            mIcons[selectedPosition].setImageDrawable(DrawableCompat.unwrap(origin1))
            mTexts[selectedPosition].setTextColor(mUnselectedColor)

            val origin2 = DrawableCompat.wrap(mIcons[position].drawable)
            DrawableCompat.setTint(origin2, mSelectedColor)
            mIcons[position].setImageDrawable(DrawableCompat.unwrap(origin2))
            mTexts[position].setTextColor(mSelectedColor)

            // This is updated only after repainting, because the old index is still needed above.
            this.selectedPosition = position
            if (invokeListener) onSelectionChangedListener?.invoke(position)
        }
    }
}
