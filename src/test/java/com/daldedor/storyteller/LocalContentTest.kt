/*
 * Drives the local playlists and the story machine link under Robolectric, then checks AppUtil's
 * frame and cipher directly. The first test opens the local screen from the main screen's device
 * page and walks every category page to collect its list. It then taps a row before and after the
 * machine's handshake and compares what Host.machine last played.
 */
package com.daldedor.storyteller

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.daldedor.storyteller.activity.PlaylistActivity
import com.daldedor.storyteller.fragment.PlaylistFragment
import com.daldedor.storyteller.util.AppUtil
import kotlinx.android.synthetic.main.activity_playlist.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocalContentTest {

    @Before
    fun setUp() = Host.setUp()

    @Test
    fun everyLocalCategoryListsTracksAndATapTellsTheMachineToPlayIt() {
        val main = startMain()
        main.mDeviceFragment.view!!.findViewById<View>(R.id.playlistLocal).performClick()
        val local = opened(PlaylistActivity::class.java)
        val lists = Configs.localCategories.indices.map { page ->
            local.viewPager.setCurrentItem(page, false)
            shadowOf(Looper.getMainLooper()).idle()
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
            // page's fragment is looked up by that tag.
            val fragment = local.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$page") as PlaylistFragment
            assertEquals(Configs.localCategories[page], local.tabLayout.getTabAt(page)!!.text)
            fragment.view!!.findViewById<RecyclerView>(R.id.playlistView)
        }
        lists.forEach { assertTrue(it.adapter!!.itemCount > 0) }
        // No Bluetooth connection yet, so the tap below is refused with a toast asking to connect
        // the story machine first.
        assertEquals(null, BLUETOOTHGATT)
        row(lists[1], 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请连接故事机后再试", ShadowToast.getTextOfLatestToast())

        // Once answeredCode turns non-negative, the phone has answered the machine's code and the
        // same kind of tap goes through. The second category (index 1) plays as folder 2, with the
        // file number its row shows.
        until { Host.machine.answeredCode >= 0 }
        val tap = row(lists[1], 4)
        val number = tap.findViewById<TextView>(R.id.orderText).text.toString().toInt()
        tap.performClick()
        assertArrayEquals(intArrayOf(2, number), Host.machine.lastPlay())
    }

    @Test
    fun playFrameCarriesFolderTwoByteFileNumberAndSum() {
        startMain()
        until { Host.machine.answeredCode >= 0 }
        assertTrue(AppUtil.writeToBluetooth(3, 300))
        // 300 goes as two bytes, 1 and 44 (1 × 256 + 44). The byte before the last is the low byte
        // of 3 + 300 + 0x98 = 455, which is 199.
        val frame = byteArrayOf(0xAA.toByte(), 0x04, 0x98.toByte(), 3, 1, 44, (3 + 300 + 0x98).toByte(), 0xCC.toByte())
        assertArrayEquals(frame, Host.machine.written.last())
    }

    @Test
    fun encryptionRoundTripsEveryByteUnderEveryKey() {
        val all = ByteArray(256) { it.toByte() }
        // The keys cover both ends and both sides of the sign bit, and each must restore all 256
        // byte values.
        for (key in listOf(0, 1, 127, 128, 255)) {
            AppUtil.KEY2 = key
            assertArrayEquals(all, AppUtil.decrypt(AppUtil.encrypt(all)))
        }
        AppUtil.KEY2 = 0
        val first = AppUtil.encrypt(all)
        AppUtil.KEY2 = 1
        assertFalse(first contentEquals AppUtil.encrypt(all))
    }
}
