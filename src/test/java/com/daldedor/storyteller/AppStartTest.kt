/*
 * Checks a first launch under Robolectric. It covers the globals the Application set, the default
 * playlist, and the idle speech objects. It then checks MainActivity's first state: title, guide
 * banner, tab labels and which fragment shows. Last, clicking the third bottom part must switch
 * the visible fragment to the device one.
 */
package com.daldedor.storyteller

import android.support.design.widget.TabLayout
import android.os.Looper
import android.view.View
import com.daldedor.storyteller.activity.MainActivity
import com.daldedor.storyteller.dataobject.PlaylistAgent
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() = Host.setUp()

    @Test
    fun startShowsMainScreen() {
        assertEquals(RuntimeEnvironment.getApplication(), APP_CONTEXT)
        assertNotNull(BOX_STORE)
        assertEquals(PlaylistAgent.LIST_DEFAULT, PlaylistAgent.currentListName)
        // getList on the favourite and local names only has to return without throwing; its result
        // is not checked.
        listOf(PlaylistAgent.LIST_FAVORITE, PlaylistAgent.LIST_LOCAL).forEach { PlaylistAgent.getList(it) }
        assertEquals(false, RECOGNIZER.isListening)
        assertEquals(false, SYNTHESIZER.isSpeeching)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("故事机", activity.topBar.titleText)
        assertEquals(View.VISIBLE, activity.bluetooth_guide.visibility)
        // The list order is content, chat, device; only the content fragment may be visible at
        // start.
        assertEquals(listOf(true, false, false),
                listOf(activity.mContentFragment, activity.mChatFragment, activity.mDeviceFragment).map { it.isVisible })
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // The labels must match storyCategories in order, which follows the insertion order of the
        // linked map in Configs.
        assertEquals(Configs.storyCategories, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        activity.findViewById<View>(R.id.part3).performClick()
        // Runs the main looper's queued work so the click's fragment switch lands before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, true),
                listOf(activity.mContentFragment, activity.mChatFragment, activity.mDeviceFragment).map { it.isVisible })
    }
}
