/*
 * Handles tab position changes for MainActivity by showing one of three fragments (content, chat,
 * device) and hiding the other two in a single transaction. It records the previous and current
 * positions on the activity before switching, and every handled position forces the bars out of
 * chat mode. Position 0 also runs a connection check, while 1 and 2 hide the Bluetooth guide view.
 * Any other position only updates the stored positions.
 */
package com.daldedor.storyteller.activity

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RelativeLayout

import com.daldedor.storyteller.R
import com.daldedor.storyteller.ui.MainBottomBar
import com.daldedor.storyteller.ui.MainTopBar

class MainPositionListener(val activity: MainActivity, val fragmentManager: FragmentManager) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The old value is saved before it is overwritten, so mLastPosition holds the tab being
        // left: moving from 2 to 0 gives last 2 and current 0.
        activity.mLastPosition = activity.mCurrentPosition
        activity.mCurrentPosition = position
        when (position) {
            0 -> {
                activity.checkConnectionState()
                fragmentManager.beginTransaction()
                        .show(activity.mContentFragment)
                        .hide(activity.mChatFragment)
                        .hide(activity.mDeviceFragment)
                        .commit()

                switchTopBarMode(false)
            }
            1 -> {
                val bluetoothGuide = activity.findViewById<RelativeLayout>(R.id.bluetooth_guide)
                bluetoothGuide.visibility = View.GONE
                fragmentManager.beginTransaction()
                        .show(activity.mChatFragment)
                        .hide(activity.mContentFragment)
                        .hide(activity.mDeviceFragment)
                        .commit()

                switchTopBarMode(false)
            }
            2 -> {
                val bluetoothGuide = activity.findViewById<RelativeLayout>(R.id.bluetooth_guide)
                bluetoothGuide.visibility = View.GONE

                fragmentManager.beginTransaction()
                        .show(activity.mDeviceFragment)
                        .hide(activity.mContentFragment)
                        .hide(activity.mChatFragment)
                        .commit()

                switchTopBarMode(false)
            }
        }
    }

    /**
     * 在聊天模式和非聊天模式之间切换状态
     */
    fun switchTopBarMode(isToChatMode: Boolean) {
        // The isChatMode flag guards both branches, so a call that asks for the mode already in
        // effect changes no views.
        if (isToChatMode && !activity.isChatMode) {
            val topBar = activity.findViewById<MainTopBar>(R.id.topBar)
            // Entering chat mode shows the top bar's left icon and hides the bottom bar; leaving
            // chat mode reverses both and clears the flag.
            topBar.leftIcon.visibility = View.VISIBLE
            val bottomBar = activity.findViewById<MainBottomBar>(R.id.bottomBar)
            bottomBar.visibility = View.GONE

            activity.isChatMode = true
        } else if (!isToChatMode && activity.isChatMode) {
            val topBar = activity.findViewById<MainTopBar>(R.id.topBar)
            topBar.leftIcon.visibility = View.GONE
            val bottomBar = activity.findViewById<MainBottomBar>(R.id.bottomBar)
            bottomBar.visibility = View.VISIBLE

            activity.isChatMode = false
        }
    }
}
