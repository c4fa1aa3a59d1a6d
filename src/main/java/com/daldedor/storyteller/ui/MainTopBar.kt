/*
 * Builds a title bar from a layout, with a title, a subtitle that shows connection status, and two
 * icons. The init block reads the title and both icons from the MainTopBar XML attributes, falls
 * back to the app name when no title is given, and starts with the unconnected text. Assigning
 * isConnected swaps the subtitle's text and its leading drawable. The icons are exposed directly
 * and also through click-listener setters.
 */
package com.daldedor.storyteller.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.daldedor.storyteller.R

class MainTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mTitle: TextView
    private val mSubtitle: TextView

    val leftIcon: ImageView
    val rightIcon: ImageView

    private val mConnectedText: String
    private val mUnconnectedText: String

    private val mConnectedIcon: Drawable
    private val mUnconnectedIcon: Drawable

    /**
     * Returns null when the TextView holds no text.
     */
    var titleText: String?
        get() = mTitle.text?.toString()
        set(value) {
            mTitle.text = value
        }

    /**
     * The initial false does not pass through this setter. Init sets only the subtitle text, so no
     * status drawable appears until this property is assigned.
     */
    var isConnected = false
        set(value) {
            field = value
            if (value) {
                mSubtitle.text = mConnectedText
                // Places the status drawable at the start of the subtitle at its intrinsic size
                // and clears the other three sides.
                mSubtitle.setCompoundDrawablesWithIntrinsicBounds(mConnectedIcon, null, null, null)
            } else {
                mSubtitle.text = mUnconnectedText
                mSubtitle.setCompoundDrawablesWithIntrinsicBounds(mUnconnectedIcon, null, null, null)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.unit_top_bar, this, true)
        mTitle = findViewById(R.id.title)
        mSubtitle = findViewById(R.id.subtitle)
        leftIcon = findViewById(R.id.leftIcon)
        rightIcon = findViewById(R.id.rightIcon)
        mConnectedText = context.getString(R.string.connected)
        mUnconnectedText = context.getString(R.string.unconnected)
        mConnectedIcon = context.getDrawable(R.drawable.ic_check_circle)
        mUnconnectedIcon = context.getDrawable(R.drawable.ic_cancel_circle)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MainTopBar)
        // When the attribute is absent, getString returns null and the app name is used.
        mTitle.text = attributes.getString(R.styleable.MainTopBar_titleText) ?: context.getString(R.string.app_name)
        mSubtitle.text = mUnconnectedText
        // When the attribute is absent, the drawable is null and the icon stays empty.
        leftIcon.setImageDrawable(attributes.getDrawable(R.styleable.MainTopBar_leftIcon))
        rightIcon.setImageDrawable(attributes.getDrawable(R.styleable.MainTopBar_rightIcon))
        // The TypedArray is recycled only after every attribute has been read.
        attributes.recycle()
    }

    /**
     * Replaces any earlier click listener on the icon.
     */
    fun setOnLeftIconClickListener(listener: (View) -> Unit) {
        leftIcon.setOnClickListener(listener)
    }

    fun setOnRightIconClickListener(listener: (View) -> Unit) {
        rightIcon.setOnClickListener(listener)
    }
}
