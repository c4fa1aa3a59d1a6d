package com.daldedor.storyteller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.daldedor.storyteller.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command: builds the Application and MainActivity in Robolectric with the stand-ins
 * running, prints the screen and writes it as a PNG under target/, then takes commands from
 * standard input until it ends: `tap <id or text>`, `tap <list id> <row>`, `type <id> <text>`,
 * `scroll <list or scroll view id>`, `back`, `press <code>` (a story machine button), `wait <seconds>`,
 * `quit`. build/start.sh runs it; mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val screens = ArrayList<Activity>()
    private var shots = 0

    @Test
    fun run() {
        Host.setUp()
        screens.add(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        settle()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            val words = (input.readLine() ?: break).trim().split(" ", limit = 3)
            val root = screens.last().window.decorView
            when (words[0]) {
                "tap" -> if (words.size == 3) list(root, words[1])?.let { tapRow(it, words[2].toInt()) }
                         else generateSequence(find(root, words.getOrElse(1) { "" })) { it.parent as? View }
                             .firstOrNull { it.isClickable }?.performClick()
                "type" -> (find(root, words[1]) as? EditText)?.setText(words.getOrElse(2) { "" })
                "scroll" -> list(root, words[1])?.let { it.scrollToPosition(it.adapter!!.itemCount - 1); it.scrollBy(0, 1) }
                    ?: (find(root, words[1]) as? NestedScrollView)?.let { it.scrollTo(0, it.getChildAt(0).height) }
                "back" -> screens.last().onBackPressed()
                "press" -> Host.machine.press(words[1].toInt())
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(words[1].toLong()))
                "quit" -> break
                "" -> {}
                else -> println("?")
            }
            settle()
        }
    }

    /** Runs what is due, opens started activities, drops finished ones, then shows the top one. */
    private fun settle() {
        val toasts = ShadowToast.shownToastCount()
        pass()
        var next: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        while (next != null) {
            val component = next.component
            if (component == null) println("(asks the system: ${next.action})")
            else screens.add(Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), next).setup().get())
            pass()
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        screens.removeAll { it.isFinishing }
        val activity = screens.last()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap)) // scroll animations (a tab's page change) move on when drawn
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activity.javaClass.simpleName}")
        print(root, "")
        if (ShadowToast.shownToastCount() > toasts) println("(toast: ${ShadowToast.getTextOfLatestToast()})")
        val file = File("target/screen-${++shots}.png")
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture: ${file.absolutePath})")
    }

    /** A second of the app's time, letting HTTP answers and image loads arrive meanwhile. */
    private fun pass() = repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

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
