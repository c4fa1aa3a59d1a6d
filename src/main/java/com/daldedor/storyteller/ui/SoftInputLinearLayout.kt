/*
 * A LinearLayout that passes system window insets on with the top inset set to zero, on both the
 * older fitSystemWindows path and the WindowInsets path.
 */
package com.daldedor.storyteller.ui

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

// Drops the top system window inset so the layout only reacts to the soft input
class SoftInputLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * This constructor relies on the four-argument LinearLayout constructor, which is available
     * from API 21.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun fitSystemWindows(insets: Rect): Boolean {
        insets.top = 0
        return super.fitSystemWindows(insets)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        var applied = insets
        // replaceSystemWindowInsets exists from API 20 (KITKAT_WATCH), so older devices pass the
        // insets on unchanged here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            applied = insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
        }
        return super.onApplyWindowInsets(applied)
    }
}
