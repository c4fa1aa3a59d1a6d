/*
 * Drives the Bluetooth flow against Host's server and story machine. It covers automatic pairing
 * and verification, a machine that fails verification, the guide screen's search, the BLE dialog,
 * and the machine's buttons acting on the player, volume, favourites and recognition. The
 * top-level helpers are shared across tests. startMain clears saved devices and flags before
 * building MainActivity. until pumps the main looper while background threads answer. opened
 * builds the activity just started, and row and rows lay out a list to read its rows.
 */
package com.daldedor.storyteller

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daldedor.storyteller.activity.BluetoothGuideActivity
import com.daldedor.storyteller.bluetooth.Bluetooth
import com.daldedor.storyteller.activity.MainActivity
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.dataobject.AlbumTrack
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.event.RecognizerStateEvent
import com.daldedor.storyteller.ui.BleDialog
import com.daldedor.storyteller.util.AppUtil
import com.daldedor.storyteller.util.SPUtils
import kotlinx.android.synthetic.main.activity_guide_layout.*
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.device.StoryMachine
import java.time.Duration

/** Advances the main looper in 100 ms steps (letting OkHttp threads answer) until [done]. */
fun until(done: () -> Boolean) {
    // Allows 15 s of wall time. Each round sleeps 10 ms of real time for background threads, then
    // advances the Robolectric clock by 100 ms, so scheduled delays pass faster than real time.
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        // Checked before each round, so a condition that never holds fails with "timed out"
        // instead of hanging.
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** Fresh Bluetooth flags and saved devices, then MainActivity as the app starts it. */
fun startMain(): MainActivity {
    // Overwrites all four saved-device keys so a pairing kept from an earlier test is not reused.
    listOf(SPUtils.CLASSIC_NAME, SPUtils.CLASSIC_ADDRESS, SPUtils.BLE_NAME, SPUtils.BLE_ADDRESS).forEach { SPUtils.writeString(it, "") }
    States.bluetoothConnected = false; States.classicConnected = false; States.bleConnected = false
    Configs.ISVERIFY = false
    // The shared GATT handle is cleared as well, because the tests assert on it once a connection
    // is made.
    BLUETOOTHGATT = null
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Builds the activity the app last started. */
fun <T : Activity> opened(cls: Class<T>): T {
    // Takes the next started intent off the queue; the class-name check fails if a different
    // screen was started.
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The item view of a list row, after laying the list out. */
fun row(list: RecyclerView, position: Int): View {
    // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its visible rows;
    // without it, findViewHolderForAdapterPosition returns null and the !! throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Reads one TextView from every row. All rows have to fit in the 1920 px height, since positions
 * off screen have no view holder.
 */
fun rows(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map { (row(list, it).findViewById<TextView>(id)).text.toString() }

@RunWith(RobolectricTestRunner::class)
class BluetoothTest {

    @Before
    fun setUp() = Host.setUp()

    @Test
    fun autoConnectPairsVerifiesAndConnectsTheMachine() {
        val main = startMain()
        assertEquals(View.VISIBLE, main.bluetooth_guide.visibility)
        // Waits until the machine's answeredCode is non-negative; the flags and the banner are
        // checked only after that.
        until { Host.machine.answeredCode >= 0 }
        assertTrue(States.bluetoothConnected && States.classicConnected && States.bleConnected && Configs.ISVERIFY)
        assertEquals(View.GONE, main.bluetooth_guide.visibility)
        assertEquals(Host.machine.ble, BLUETOOTHGATT!!.device)
        assertEquals("故事机连接成功", ShadowToast.getTextOfLatestToast())

        // a later LE scan passes over another machine's BLE side: the paired name is kept
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        main.startDiscoverBle()
        // The result has another machine's name and address; the assertions after it require the
        // paired device in deviceMap and a scan callback still registered.
        adapter.leScanCallbacks.first().onLeScan(Host.machine.advertise("XY_2001_BLE", "C0:11:22:AA:20:01"), -60, ByteArray(0))
        assertEquals(Host.machine.ble, main.deviceMap["ble"])
        assertTrue(adapter.leScanCallbacks.isNotEmpty())
        // a failed service discovery leaves the working link as it is
        val link = shadowOf(BLUETOOTHGATT).gattCallback
        // A GATT_FAILURE is delivered on the live callback; BLUETOOTHGATT must still point at the
        // machine afterwards.
        link.onServicesDiscovered(ShadowBluetoothGatt.newInstance(Host.machine.ble), BluetoothGatt.GATT_FAILURE)
        assertEquals(Host.machine.ble, BLUETOOTHGATT!!.device)
    }

    @Test
    fun unregisteredMachineFailsVerificationAndIsNotScanned() {
        // XY_9001 replaces Host's default machine and is started before MainActivity, so the
        // automatic connect reaches it.
        StoryMachine.start("XY_9001", "00:11:22:AA:90:01")
        val main = startMain()
        until { ShadowToast.getTextOfLatestToast() == "设备验证失败！" }
        // Two more seconds of looper time give any delayed step a chance to start a scan before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Classic audio still connects; with verification failed, neither the BLE link nor an LE
        // scan may follow.
        assertTrue(States.classicConnected)
        assertFalse(Configs.ISVERIFY || States.bleConnected)
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).leScanCallbacks.isEmpty())
        assertEquals(View.VISIBLE, main.bluetooth_guide.visibility)
    }

    @Test
    fun guideScreenFindsTheVerifiedMachineAndConnects() {
        val main = startMain()
        main.bluetooth_guide.performClick()
        // opened builds the guide screen from the intent that the banner click started.
        val guide = opened(BluetoothGuideActivity::class.java)
        guide.findDevice.performClick()
        // A search before verification is refused with a toast. The BLE link then comes up from
        // the automatic flow started by startMain, which the until call waits for.
        assertEquals("设备未验证,请验证设备后再试", ShadowToast.getTextOfLatestToast())
        until { States.bleConnected }
        // another machine's BLE side and a stranger: neither matches the saved classic name
        Host.machine.advertise("XY_2001_BLE", "C0:11:22:AA:20:01")
        Host.machine.advertise("Speaker", "C0:11:22:AA:30:01")
        guide.findDevice.performClick()
        // One second of looper time lets the search collect advertisements; the list must hold
        // only the paired machine's BLE name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("XY_1001_BLE"), rows(guide.device_recycle, R.id.device_name))
        row(guide.device_recycle, 0).performClick()
        // The wait needs both the success toast and an answer from the machine.
        until { ShadowToast.getTextOfLatestToast() == "故事机连接成功" && Host.machine.answeredCode >= 0 }
        for (icon in listOf(guide.left_icon, guide.left_icon1, guide.left_icon2)) {
            // Each of the three left icons must show the blue connection drawable once the link is
            // made.
            assertEquals(R.drawable.connection_icon_blue, shadowOf((icon as ImageView).drawable).createdFromResId)
        }
        guide.back.performClick()
        // The back button finishes the guide with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun bleDialogOffersSettingsWhenOffAndConnectsATappedMachine() {
        // A machine that fails verification plus an unrelated advertiser are in range, so the BLE
        // link has to come from the dialog.
        val machine = StoryMachine.start("XY_9001", "00:11:22:AA:90:01")
        machine.advertise("Speaker", "C0:11:22:AA:30:01")
        val main = startMain()
        until { ShadowToast.getTextOfLatestToast() == "设备验证失败！" }
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        // With the adapter off, the dialog shows a prompt whose confirm button opens the system
        // Bluetooth settings.
        adapter.setState(BluetoothAdapter.STATE_OFF)
        BleDialog().show(main)
        val off = ShadowDialog.getLatestDialog()
        assertEquals("打开蓝牙后，才能控制设备", off.findViewById<TextView>(R.id.content).text)
        off.findViewById<Button>(R.id.confirm).performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        adapter.setState(BluetoothAdapter.STATE_ON)
        // A fresh dialog with the adapter on scans instead; the stranger must not appear in its
        // list.
        BleDialog().show(main)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_ble)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("XY_9001_BLE"), rows(list, R.id.tv_name))
        row(list, 0).findViewById<View>(R.id.ll_ble).performClick()
        // Waits for both the flag and the shared handle before checking the device.
        until { States.bleConnected && BLUETOOTHGATT != null }
        assertEquals(machine.ble, BLUETOOTHGATT!!.device)
        assertEquals(main.getString(R.string.ble_success), ShadowToast.getTextOfLatestToast())
        // the link drops with an error status (8, a timeout): not connected, no handle left
        shadowOf(BLUETOOTHGATT).gattCallback.onConnectionStateChange(BLUETOOTHGATT, 8, BluetoothProfile.STATE_DISCONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(States.bleConnected || BLUETOOTHGATT != null)
    }

    /**
     * Holds the start flag of each RecognizerStateEvent received while this test object is
     * registered on the bus.
     */
    private val recognizing = mutableListOf<Boolean>()

    @Subscribe
    fun onRecognizer(event: RecognizerStateEvent) {
        recognizing.add(event.start)
    }

    @Test
    fun machineButtonsDrivePlayerVolumeFavouritesAndRecognition() {
        startMain()
        until { Host.machine.answeredCode >= 0 }
        // A known state: the default list holds three tracks in ordered mode, the player is
        // released, and the position is 0.
        val album = Album("story", "A", "", "1001")
        PlaylistAgent.setCurrentList(PlaylistAgent.LIST_DEFAULT)
        PlaylistAgent.currentList.clearList()
        PlaylistAgent.currentList.addTracks(0, (1..3).map { AlbumTrack("t$it", "", "http://albums.vendor.example/t$it.mp3", "1:00", album) })
        PlaylistAgent.playMode = PlaylistAgent.PLAYMODE_ORDERED
        PLAYER.release()
        PlaylistAgent.currentTrackPosition = 0
        // Each press is followed by 500 ms of looper time so the app handles it before the next
        // assertion.
        val press = { code: Int -> Host.machine.press(code); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

        // The same code toggles playback: this press starts it and the later press of -122 stops
        // it.
        press(-122)
        assertTrue(PLAYER.isPlaying)
        // In ordered mode these two codes move the position from 0 to 1 and back to 0.
        press(-124)
        assertEquals(1, PlaylistAgent.currentTrackPosition)
        press(-126)
        assertEquals(0, PlaylistAgent.currentTrackPosition)
        // The same code adds the current track to the favourites, with a toast, and its second
        // press takes it out again.
        press(-128)
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(PlaylistAgent.currentTrack.url, PlaylistAgent.getList("收藏夹").tracks[0].url)
        press(-128)
        assertFalse(PlaylistAgent.isInPlaylist(PlaylistAgent.currentTrack.url, "收藏夹"))
        press(-122)
        assertFalse(PLAYER.isPlaying)

        val audio = AppUtil.audioManager
        val volume = 5
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        // fastClick is set to false before each volume press; each press must move the music
        // stream one step, from 5 to 6 and back to 5.
        AppUtil.fastClick = false
        press(-123)
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        AppUtil.fastClick = false
        press(-125)
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Registers this object so onRecognizer receives the events. The finally block unregisters
        // it even when an assertion fails, so later tests do not deliver to it.
        EVENT_BUS.register(this)
        try {
            press(-121) // the machine's headset link answers the SCO request: CONNECTED starts the recognizer
            assertEquals(listOf(true), recognizing)
            press(-120)
            assertEquals(listOf(true, false), recognizing)
            // After the second press, Bluetooth SCO audio must be off.
            assertFalse(Bluetooth.audioManager.isBluetoothScoOn)
        } finally {
            EVENT_BUS.unregister(this)
        }
    }
}
