/*
 * Exercises the shared utility library under Robolectric: permission requests through
 * PermissionUtilActivity, the intents AlarmUtil starts, asset copying, AudioRecorder reading from
 * a scripted ShadowAudioRecord source, AudioPlayer with its state listener, the toast helper and
 * the two volume bar views. Permission and player callbacks append strings to `log`, so a test
 * compares a whole sequence of callbacks in one assertion. Unlike the chat tests, waitFor here
 * only sleeps and never runs the main looper, so it suits work done on other threads.
 */
package com.pelledor.commonutilslibrary

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.provider.AlarmClock
import android.view.View
import com.daldedor.storyteller.Host
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.ui.AudioIndicatorView
import com.daldedor.storyteller.ui.VolumeDialog
import com.pelledor.commonutilslibrary.audio.AudioPlayer
import com.pelledor.commonutilslibrary.audio.AudioRecorder
import com.pelledor.commonutilslibrary.interfaces.AudioPlayerStateListener
import com.pelledor.commonutilslibrary.interfaces.BooleanCallback
import com.pelledor.commonutilslibrary.interfaces.MultiPermissionCallback
import com.pelledor.commonutilslibrary.system.AlarmUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class CommonUtilsLibraryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Synchronized because recorder and player callbacks may append from other threads while the
     * test reads it.
     */
    private val log = Collections.synchronizedList(ArrayList<String>())

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /**
     * Gives up after 5 seconds of wall time.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun permissionActivity() = Robolectric.buildActivity(PermissionUtilActivity::class.java).setup().get()

    private val booleanCallback = object : BooleanCallback {
        override fun onSuccess() { log += "success" }
        override fun onFailed() { log += "failed" }
    }
    private val multiCallback = object : MultiPermissionCallback {
        override fun onResult(permissions: Array<String>, grantResults: BooleanArray) {
            // Each callback logs one string of name=granted pairs joined with ", ", so an empty
            // request logs "".
            log += permissions.indices.joinToString { "${permissions[it]}=${grantResults[it]}" }
        }
    }

    @Test
    fun permissionsAreRequestedAndAnsweredThroughTheActivity() {
        val activity = permissionActivity()
        // RECORD_AUDIO is granted at this point, so there is nothing to ask and the call returns
        // 0.
        assertEquals(0, PermissionUtil.requestPermission(activity, RECORD_AUDIO))
        PermissionUtil.requestPermission(activity, RECORD_AUDIO, booleanCallback)
        PermissionUtil.requestPermissions(activity, arrayOf(RECORD_AUDIO), multiCallback)
        // With nothing to ask, the boolean callback succeeds and the multi-permission callback
        // gets empty arrays.
        assertEquals(listOf("success", ""), log)
        log.clear()
        shadowOf(app).denyPermissions(RECORD_AUDIO, READ_PHONE_STATE)
        val shadow = shadowOf(activity)

        // the system's answer, dispatched to onRequestPermissionsResult
        fun answer(vararg results: Int) {
            val request = shadow.nextStartedActivityForResult.intent
            shadow.receiveResult(request, Activity.RESULT_OK, Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
                    .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES)))
        }
        // without callbacks: the request code is returned and the answer is only logged
        val code = PermissionUtil.requestPermissions(activity, arrayOf(RECORD_AUDIO, ACCESS_COARSE_LOCATION, READ_PHONE_STATE))
        assertEquals(code, shadow.lastRequestedPermission.requestCode)
        assertArrayEquals(arrayOf(RECORD_AUDIO, READ_PHONE_STATE), shadow.lastRequestedPermission.requestedPermissions)
        answer(PERMISSION_GRANTED, PERMISSION_DENIED)
        // Each new request is given a larger request code than the one before.
        assertTrue(PermissionUtil.requestPermission(activity, RECORD_AUDIO) > code)
        answer(PERMISSION_DENIED)
        PermissionUtil.requestPermission(activity, RECORD_AUDIO, booleanCallback)
        // Granted, so the boolean callback logs success; the denial that follows logs failed.
        answer(PERMISSION_GRANTED)
        PermissionUtil.requestPermission(activity, READ_PHONE_STATE, booleanCallback)
        answer(PERMISSION_DENIED)
        PermissionUtil.requestPermissions(activity, arrayOf(RECORD_AUDIO, ACCESS_COARSE_LOCATION, READ_PHONE_STATE), multiCallback)
        // Only the two asked permissions reach the callback, so the already granted location
        // permission is absent from the logged string.
        answer(PERMISSION_DENIED, PERMISSION_GRANTED)
        // one missing permission gives one result, which still reaches the multi-permission callback
        PermissionUtil.requestPermissions(activity, arrayOf(ACCESS_COARSE_LOCATION, READ_PHONE_STATE), multiCallback)
        answer(PERMISSION_GRANTED)
        // an interrupted request comes back with no results, which the callback hears as failed
        PermissionUtil.requestPermission(activity, READ_PHONE_STATE, booleanCallback)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("success", "failed", "$RECORD_AUDIO=false, $READ_PHONE_STATE=true", "$READ_PHONE_STATE=true", "failed"), log)
    }

    @Test
    fun alarmUtilSendsTimerAndAlarmIntents() {
        val activity = permissionActivity()
        AlarmUtil.startTimer(activity, 90)
        AlarmUtil.setAlarm(activity, 7, 30, arrayListOf(2, 3), skipUI = false)
        // The shadow hands back started intents newest first, so the alarm, started second, is
        // read before the timer.
        val alarm = shadowOf(activity).nextStartedActivity
        val timer = shadowOf(activity).nextStartedActivity
        assertEquals(AlarmClock.ACTION_SET_TIMER, timer.action)
        assertEquals(90, timer.getIntExtra(AlarmClock.EXTRA_LENGTH, 0))
        // startTimer called without a skipUI argument asks to skip the UI.
        assertTrue(timer.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false))
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.action)
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, 0))
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, 0))
        assertFalse(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, true))
        assertEquals(listOf(2, 3), alarm.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS))
    }

    @Test
    fun copyAssetsFileCopiesAndOverwritesOnlyWhenAsked() {
        // The copied directory does not exist before the first call.
        val dir = File(app.filesDir, "copied").path
        val copy = File(dir, "story.txt")
        assertTrue(FileUtil.copyAssetsFile(app, "sample/story.txt", dir))
        assertEquals("Once upon a time.\n", copy.readText())
        copy.writeText("changed")
        // Without overWrite an existing file is left alone and false is returned.
        assertFalse(FileUtil.copyAssetsFile(app, "sample/story.txt", dir))
        assertEquals("changed", copy.readText())
        assertTrue(FileUtil.copyAssetsFile(app, "sample/story.txt", dir, overWrite = true))
        assertEquals("Once upon a time.\n", copy.readText())
    }

    @Test
    fun audioRecorderRecordsToReadPcmAndToAListener() {
        var next = 0
        // Each read sleeps 20 ms and fills the whole buffer with one counter value, so every chunk
        // is identified by a single byte and chunks count 1, 2, 3 in order.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(20)
                audioData.fill((++next).toByte(), offset, offset + size)
                return size
            }
        })
        val recorder = AudioRecorder()
        recorder.startRecording()
        assertTrue(recorder.isRecording)
        // each read returns the chunks recorded since the last one, in order, none twice
        val pcm = recorder.readPCM() + recorder.readPCM()
        val chunks = pcm.distinct()
        // The distinct values must run from 1 up with no gap, which proves order and that nothing
        // was lost.
        assertEquals((1..chunks.size).map { it.toByte() }, chunks)
        // Lets more chunks build up after the last read.
        Thread.sleep(100)
        recorder.stopRecording()
        assertFalse(recorder.isRecording)
        // chunks recorded since the last read still come, then the end marker
        val tail = recorder.readPCM().distinct()
        // The tail continues the numbering where the earlier reads stopped.
        assertEquals((chunks.size + 1..chunks.size + tail.size).map { it.toByte() }, tail)
        assertArrayEquals(byteArrayOf(0), recorder.readPCM())

        val heard = Collections.synchronizedList(ArrayList<Byte>())
        // it[0] is enough to identify a chunk because every byte in it holds the same counter
        // value.
        recorder.startRecording { heard += it[0] }
        waitFor { heard.size >= 4 }
        // started again while running: the old session stops and the new one gets every chunk
        val again = Collections.synchronizedList(ArrayList<Byte>())
        recorder.startRecording { again += it[0] }
        // Chunks that arrive at the old listener after this count are checked below to be at most
        // one.
        val before = heard.size
        waitFor { again.size >= 6 }
        assertTrue(recorder.isRecording)
        recorder.stopRecording()
        // all chunks of a new session reach its listener (the first may overlap the old session's last read)
        for (session in listOf(heard.take(before), again)) {
            // drop(1) leaves out the first chunk, then every pair must step by exactly one.
            assertTrue(session.drop(1).zipWithNext().all { (a, b) -> b == (a + 1).toByte() })
        }
        assertTrue(heard.size <= before + 1)
    }

    @Test
    fun audioPlayerPlaysUrlMp3AndPcm() {
        val player = AudioPlayer()
        val positions = Collections.synchronizedList(ArrayList<Int>())
        player.playerStateListener = object : AudioPlayerStateListener {
            override fun onCompleted(url: String?) { log += "completed $url" }
            override fun onPrepared() { log += "prepared" }
            override fun onUpdateProgress(progress: Int) { positions += progress }
        }
        val url = "http://albums.vendor.example/audio/1.mp3"
        // Progress is reported every 10 ms while playing.
        player.playUrl(url, updateProgress = true, updateInterval = 10)
        looper.idleFor(Duration.ofMillis(10))
        assertEquals(listOf("prepared"), log)
        assertTrue(player.isPlaying)
        assertEquals(url, player.currentUrl)
        looper.idleFor(Duration.ofSeconds(5))
        // Progress arrives on its own schedule, so the test waits in wall time until a position of
        // at least 5000 ms has been reported.
        waitFor { positions.any { it >= 5000 } }
        player.pause()
        assertFalse(player.isPlaying)
        // Seeking works while paused, and the position is read back after the looper runs.
        player.seekTo(30_000)
        looper.idle()
        assertEquals(30_000, player.currentPosition)
        player.start()
        assertTrue(player.isPlaying)
        // Playing on from 30 s for another 31 s runs past the end, so completion is reported with
        // the URL and playback stops.
        looper.idleFor(Duration.ofSeconds(31))
        assertEquals(listOf("prepared", "completed $url"), log)
        assertFalse(player.isPlaying)

        log.clear()
        // The bytes are handed over with the cache directory, and the clip starts playing.
        player.playMp3ByteData(byteArrayOf(1, 2, 3), app.cacheDir)
        looper.idleFor(Duration.ofMillis(10))
        assertTrue(player.isPlaying)
        // a URL played over the running clip takes the player over
        player.playUrl(url)
        looper.idleFor(Duration.ofMillis(10))
        assertEquals(url, player.currentUrl)
        player.release()
        // A second release on an already released player is allowed.
        player.release()
        assertEquals(listOf("prepared", "prepared", "completed $url"), log)

        val pcm = ByteArray(3200) { it.toByte() }
        var written: ByteArray? = null
        // The listener captures the bytes written to the AudioTrack, to check that the whole PCM
        // buffer is passed on unchanged.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> written = data }
        player.playRecordedPCM(pcm)
        assertArrayEquals(pcm, written)
    }

    @Test
    fun toastUtilShowsFromAnyThread() {
        // The toast is requested off the main thread; after join, idling runs anything the helper
        // posted to the main looper before the check.
        Thread { TOAST.showToast("讲完了") }.apply { start() }.join()
        looper.idle()
        assertEquals("讲完了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun volumeViewsLightBarsByVolume() {
        val activity = permissionActivity()
        val dialog = VolumeDialog(activity)
        val indicator = AudioIndicatorView(activity, Robolectric.buildAttributeSet().build())
        fun lit(view: View) = (0..4).count {
            // Counts visible views among indicator0 to indicator4, looked up by name.
            view.findViewById<View>(app.resources.getIdentifier("indicator$it", "id", app.packageName)).visibility == View.VISIBLE
        }
        val decor = dialog.window!!.decorView
        // Volume 1 lights no bars, 5 lights four and 100 lights all five, the same in the dialog
        // and the indicator.
        for ((volume, bars) in listOf(1 to 0, 5 to 4, 100 to 5)) {
            dialog.setVolume(volume)
            indicator.show()
            indicator.setVolume(volume)
            assertEquals(bars, lit(decor))
            assertEquals(bars, lit(indicator))
        }
        indicator.isInCancelState = true
        indicator.setVolume(1)
        // In the cancel state all five bars show whatever the volume.
        assertEquals(5, lit(indicator))
    }
}
