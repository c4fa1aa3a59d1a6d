package com.daldedor.storyteller

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import com.daldedor.storyteller.activity.MainActivity
import com.daldedor.storyteller.util.AppUtil
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import org.robolectric.util.ReflectionHelpers
import standin.device.StoryMachine
import java.io.File
import java.time.Duration

/**
 * The start command: builds the Application and MainActivity in Robolectric with the stand-ins
 * running, prints the screen and writes it as a PNG under target/, then takes commands from
 * standard input until it ends: `tap <id or text>`, `tap <list id> <row>`, `type <id> <text>`,
 * `scroll <list or scroll view id>`, `back`, `hold <id>`, `slide` (the held finger moves up off
 * it), `release`, `pull <id>`, `press <code>` (a story machine button), `machine <name>` (brings
 * one into range), `wait <seconds>`, `quit`. It plays the phone: screens below pause, stop and come
 * back, a dialog or popup window on top is what is printed, pictured and acted on, and the app's
 * clock moves only by the commands and the second that each settle lets pass. build/start.sh runs
 * it; mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /** An open screen and the request code it was started with (-1 for none). */
    private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int) {
        val activity: Activity get() = controller.get()
    }

    private val screens = ArrayList<Screen>()
    private var shots = 0
    private var toasts = 0
    private var held: View? = null
    private var finger = floatArrayOf(0f, 0f)
    private var downTime = 0L
    private var machine: StoryMachine? = null
    private var received = 0
    private var answered = -1
    private var volume = -1

    @Test
    fun run() {
        // The phone's animator duration scale at 0: animators end at once, where Robolectric
        // would run the player's endless cover rotation to an end by moving the clock.
        ValueAnimator.setDurationScale(0f)
        // View animations (a popup's slide, pull-to-refresh's spinner) run as on a phone: by the
        // frames that each settle draws, which also tell the view when one ends.
        ShadowView.setUseRealViewAnimations(true)
        Host.setUp()
        AppUtil.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0) // the phone's music volume (Robolectric's starts at 0)
        screens.add(Screen(Robolectric.buildActivity(MainActivity::class.java).setup(), -1))
        settle()
        val input = System.`in`.bufferedReader()
        while (screens.isNotEmpty()) {
            print("> ")
            val words = (input.readLine() ?: break).trim().split(" ", limit = 3)
            val root = top()
            when (words[0]) {
                "tap" -> if (words.size == 3) list(root, words[1])?.let { tapRow(it, words[2].toInt()) }
                         else generateSequence(find(root, words.getOrElse(1) { "" })) { it.parent as? View }
                             .firstOrNull { it.isClickable }?.performClick()
                "type" -> (find(root, words[1]) as? EditText)?.setText(words.getOrElse(2) { "" })
                "scroll" -> list(root, words[1])?.let { it.scrollToPosition(it.adapter!!.itemCount - 1); it.scrollBy(0, 1) }
                    ?: (find(root, words[1]) as? NestedScrollView)?.let { it.scrollTo(0, it.getChildAt(0).height) }
                "back" -> if (root === screens.last().activity.window.decorView) screens.last().activity.onBackPressed()
                          else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
                "hold" -> find(root, words[1])?.let { held = it; touch(root, MotionEvent.ACTION_DOWN, at(it)[0] + it.width / 2f, at(it)[1] + it.height / 2f) }
                "slide" -> held?.let { touch(root, MotionEvent.ACTION_MOVE, finger[0], at(it)[1] - 50f) }
                "release" -> held?.let { held = null; touch(root, MotionEvent.ACTION_UP, finger[0], finger[1]) }
                "pull" -> find(root, words[1])?.let { pull(root, it) }
                "press" -> Host.machine.press(words[1].toInt())
                "machine" -> Host.bring(words[1])
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(words[1].toLong()))
                "quit" -> break
                "" -> {}
                else -> println("?")
            }
            settle()
        }
    }

    /** Runs what is due, opens started screens and closes finished ones, then shows the top one. */
    private fun settle() {
        pass()
        var next: ShadowActivity.IntentForResult? = shadowOf(screens.last().activity).nextStartedActivityForResult
        while (next != null) {
            if (next.intent.component == null) println("(asks the system: ${next.intent.action})") else open(next)
            pass()
            next = shadowOf(screens.last().activity).nextStartedActivityForResult
        }
        close()
        if (screens.isEmpty()) return println("(the app has closed)")
        draw()
        shadowOf(Looper.getMainLooper()).idle()
        val root = top()
        println("== ${screens.last().activity.javaClass.simpleName}" +
                if (root === screens.last().activity.window.decorView) "" else if (root.javaClass.simpleName.startsWith("Popup")) " + popup window" else " + dialog")
        print(root, "")
        if (ShadowToast.shownToastCount() > toasts) println("(toast: ${ShadowToast.getTextOfLatestToast()})")
        toasts = ShadowToast.shownToastCount()
        report()
        val file = File("target/screen-${++shots}.png")
        file.outputStream().use { draw().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture: ${file.absolutePath})")
    }

    /** A second of the app's time in frames, letting HTTP answers and image loads arrive meanwhile. */
    private fun pass() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (screens.isNotEmpty()) draw() // view animations and scrolls (a tab's page change) move on when drawn
    }

    /** The phone goes to a started screen: the one below pauses, the new one starts, then the one below stops. */
    private fun open(started: ShadowActivity.IntentForResult) {
        val below = screens.last().controller
        below.pause()
        val screen = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        screens.add(Screen(Robolectric.buildActivity(screen, started.intent).setup(), started.requestCode))
        below.stop()
    }

    /** Finished screens go: the top one pauses, the one below comes back with any result it asked for, then the finished one stops and is destroyed. */
    private fun close() {
        for (gone in screens.filter { it.activity.isFinishing }.asReversed()) {
            val top = gone === screens.last()
            screens.remove(gone)
            if (!top) { gone.controller.destroy(); continue }
            gone.controller.pause()
            screens.lastOrNull()?.let {
                it.controller.restart()
                if (gone.requestCode >= 0) shadowOf(it.activity).receiveResult(gone.activity.intent, shadowOf(gone.activity).resultCode, shadowOf(gone.activity).resultIntent)
                it.controller.resume()
            }
            gone.controller.stop().destroy()
        }
    }

    /** The top screen's topmost window: a dialog or popup window that it shows, else its own. */
    private fun top(): View {
        val activity = screens.last().activity
        return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").lastOrNull { window ->
            window.isShown && generateSequence(window.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
        } ?: activity.window.decorView
    }

    /** The screen as the phone shows it: the top screen, then any window over it, placed by its gravity, dimming what is behind. */
    private fun draw(): Bitmap {
        val decor = screens.last().activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val window = top()
        // A frame's drawing time, which view animations (a popup's slide, pull-to-refresh) go by.
        for (root in listOf(decor, window)) ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
        decor.draw(canvas)
        if (window !== decor) {
            val params = window.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            val place = Rect()
            Gravity.apply(params.gravity, window.width, window.height, Rect(0, 0, decor.width, decor.height), params.x, params.y, place)
            canvas.translate(place.left.toFloat(), place.top.toFloat())
            window.draw(canvas)
        }
        return bitmap
    }

    /** What the screen can't show: what the story machine received (decrypted) and the music volume, when they change. */
    private fun report() {
        val machine = Host.machine
        if (machine !== this.machine) { this.machine = machine; received = 0; answered = -1 }
        if (machine.answeredCode != answered) { answered = machine.answeredCode; if (answered >= 0) println("(story machine: the phone answered its random code $answered)") }
        for (frame in machine.written.drop(received)) {
            val play = StoryMachine.play(frame)?.let { ": play folder ${it[0]} file ${it[1]}" } ?: ""
            println("(story machine received: ${frame.joinToString(" ") { "%02X".format(it) }}$play)")
        }
        received = machine.written.size
        val now = AppUtil.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (volume >= 0 && now != volume) println("(music volume: $now of ${AppUtil.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)})")
        volume = now
    }

    /** A finger's event at ([x], [y]) in [root]'s window. */
    private fun touch(root: View, action: Int, x: Float, y: Float) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        root.dispatchTouchEvent(event)
        event.recycle()
        finger = floatArrayOf(x, y)
    }

    /** A finger that lands near [view]'s top, draws 600 px down in 12 steps and lifts. */
    private fun pull(root: View, view: View) {
        val (left, top) = at(view)
        val x = left + view.width / 2f
        touch(root, MotionEvent.ACTION_DOWN, x, top + 10f)
        for (step in 1..12) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            touch(root, MotionEvent.ACTION_MOVE, x, top + 10f + step * 50)
        }
        touch(root, MotionEvent.ACTION_UP, finger[0], finger[1])
    }

    private fun at(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.map { it.toFloat() }

    private fun name(view: View) =
        if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    private fun print(view: View, indent: String) {
        if (!onScreen(view)) return
        val name = name(view)
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (name != null || text != null) println("$indent${name ?: "-"}${text?.let { ": $it" } ?: ""}")
        if (view is RecyclerView) println("$indent  (${view.adapter?.itemCount ?: 0} rows)")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    private fun find(view: View, key: String): View? {
        if (onScreen(view) && (name(view) == key || (view as? TextView)?.text?.toString() == key)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), key)?.let { return it }
        return null
    }

    private fun onScreen(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

    private fun list(root: View, key: String) = find(root, key) as? RecyclerView

    private fun tapRow(list: RecyclerView, row: Int) {
        list.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(row)?.itemView?.performClick()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
