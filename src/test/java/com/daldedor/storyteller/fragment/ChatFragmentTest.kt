/*
 * Drives the chat screen of MainActivity end to end under Robolectric. Each test opens the chat
 * and feeds it typed text, touches on the voice button or raw AI responses, then pumps the main
 * looper until the message list, the synthesizer's reports or the player reach the expected state.
 * setUp resets the static state of MsgListAgent and wraps the shared synthesizer listener, so
 * every spoken id is recorded in `spoken` before the app's own listener sees it. Activities opened
 * here are kept for tearDown to destroy, and waitFor, rows and pull advance the looper between
 * steps.
 */
package com.daldedor.storyteller.fragment

import android.os.Looper
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.daldedor.storyteller.BOX_STORE
import com.daldedor.storyteller.Host
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.R
import com.daldedor.storyteller.SYNTHESIZER
import com.daldedor.storyteller.activity.MainActivity
import com.daldedor.storyteller.dataobject.Msg
import com.daldedor.storyteller.dataobject.MsgListAgent
import com.daldedor.storyteller.dataobject.MsgType
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.listener.AIResponse
import com.daldedor.storyteller.listener.aiResponseListener
import com.daldedor.storyteller.listener.speechSynthesizerListener
import com.daldedor.storyteller.network.HttpAgent
import com.daldedor.storyteller.util.StrUtil
import com.pelledor.speechlibrary.GeneralSpeechSynthesizerListener
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.unit_audio_indicator.*
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    /**
     * A getter rather than a stored value, so each access fetches the shadow of whatever main
     * looper exists at that moment.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Controllers opened by openChat, which tearDown pauses, stops and destroys; a test that ends
     * an activity itself removes it first so it is not destroyed twice.
     */
    private val started = ArrayList<ActivityController<MainActivity>>()
    /** "start id" and "finish id" as the synthesizer reports them. */
    private val spoken = ArrayList<String>()

    @Before
    fun setUp() {
        Host.setUp()
        // MsgListAgent outlives each test's Application: no messages loaded, the last one long ago.
        (agent("mMsgList").get(null) as ArrayList<*>).clear()
        // With zero, the first message a test adds is preceded by a TIME_TAG row, which the
        // expected counts below such as 1 + 2 * i rely on.
        agent("mLastMsgTime").setLong(null, 0)
        // Delegation with `by` forwards every other callback unchanged, and the two overrides
        // record first and then forward, so app behaviour that follows a finished speech, like
        // starting a song, still happens.
        SYNTHESIZER.synthesizerListener = object : GeneralSpeechSynthesizerListener by speechSynthesizerListener {
            override fun onSpeechStart(id: String) { spoken += "start $id"; speechSynthesizerListener.onSpeechStart(id) }
            override fun onSpeechFinish(id: String) { spoken += "finish $id"; speechSynthesizerListener.onSpeechFinish(id) }
        }
    }

    @After
    fun tearDown() {
        System.clearProperty("stubs.asr.said")
        started.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun typedQuestionShowsWithTimeTagAndSpokenReply() {
        val activity = openChat()
        ask(activity, "你好")
        // Two entries means one start and one finish for the reply.
        waitFor("the reply spoken") { spoken.size == 2 }
        val tag = StrUtil.longToTimeTag(MsgListAgent.msgList[0].createTime)
        assertEquals(listOf(tag, "你好", "你说的是“你好”。想听故事或儿歌，就说“播放”加上名字吧。"), rows(activity.msgList))
        assertEquals("", activity.inputText.text.toString())
        // The finish report carries the same id as the start, e.g. "start x" pairs with "finish
        // x".
        assertEquals(spoken[0].replace("start", "finish"), spoken[1])
    }

    @Test
    fun songRequestFillsDefaultListAndPlaysAfterTheSpokenAnswer() {
        val activity = openChat()
        ask(activity, "播放两只老虎")
        waitFor("the answer spoken") { "start speak_id_music" in spoken }
        assertEquals("播放歌曲：两只老虎", rows(activity.msgList).last())
        val songs = PlaylistAgent.getList(PlaylistAgent.LIST_DEFAULT).tracks
        assertEquals(listOf("两只老虎"), songs.map { it.title })
        // Right after the answer starts speaking the player is not yet on the song; only after the
        // speech finishes does it switch, as the next three checks show.
        assertNotEquals(songs[0].url, PLAYER.currentUrl)
        waitFor("the song") { PLAYER.isPlaying }
        assertEquals(listOf("start speak_id_music", "finish speak_id_music"), spoken)
        assertEquals(songs[0].url, PLAYER.currentUrl)
    }

    @Test
    fun heldVoiceButtonSendsWhatWasSaid() {
        val activity = openChat()
        // The recognized text is taken from this property, which tearDown clears; the reply echoes
        // it back.
        System.setProperty("stubs.asr.said", "讲故事")
        touch(activity.voiceButton, MotionEvent.ACTION_DOWN)
        // The button must be held for a while before the audio indicator is showing.
        looper.idleFor(Duration.ofMillis(500))
        assertTrue(activity.audioIndicator.isShowing)
        touch(activity.voiceButton, MotionEvent.ACTION_UP)
        // Three entries: the time tag, the question and the reply.
        waitFor("the reply") { MsgListAgent.msgList.size == 3 }
        assertFalse(activity.audioIndicator.isShowing)
        // drop(1) skips the time tag row.
        assertEquals(listOf("讲故事", "你说的是“讲故事”。想听故事或儿歌，就说“播放”加上名字吧。"), rows(activity.msgList).drop(1))
    }

    @Test
    fun voiceInputWithoutSpeechOrSlidUpSendsNothing() {
        val activity = openChat()
        touch(activity.voiceButton, MotionEvent.ACTION_DOWN)
        looper.idleFor(Duration.ofMillis(400))
        // With nothing said the top volume bar stays dark.
        assertEquals(View.INVISIBLE, activity.indicator4.visibility)
        touch(activity.voiceButton, MotionEvent.ACTION_UP)
        looper.idleFor(Duration.ofSeconds(1))
        // No property is set for this first round, so the release ends in the no-speech toast
        // instead of a message.
        assertTrue(ShadowToast.showedToast("你好像没有说话哦~"))

        System.setProperty("stubs.asr.said", "讲故事")
        touch(activity.voiceButton, MotionEvent.ACTION_DOWN)
        looper.idleFor(Duration.ofMillis(300))
        // A negative y is above the button, which puts the indicator into its cancel state;
        // releasing there discards the recording.
        touch(activity.voiceButton, MotionEvent.ACTION_MOVE, -80f)
        assertTrue(activity.audioIndicator.isInCancelState)
        touch(activity.voiceButton, MotionEvent.ACTION_UP, -80f)
        looper.idleFor(Duration.ofSeconds(2))
        assertFalse(activity.audioIndicator.isShowing)
        // Not even a time tag was added, so nothing reached MsgListAgent.
        assertTrue(MsgListAgent.msgList.isEmpty())
    }

    @Test
    fun historySurvivesRestartAndOlderMessagesLoadOnPull() {
        val first = openChat()
        for (i in 1..5) {
            ask(first, "问题$i")
            // Each round adds a question and a reply after the single leading time tag, so after
            // round i the list holds 1 + 2 * i entries.
            waitFor("reply $i") { MsgListAgent.msgList.size == 1 + 2 * i }
        }
        val history = MsgListAgent.msgList.map { it.type to it.text }
        // The process ends and the app starts again on the same files.
        started.removeAt(0).pause().stop().destroy()
        // Closing the store and rerunning Application.onCreate makes the app load its messages
        // from the persisted data only.
        BOX_STORE!!.close()
        (agent("mMsgList").get(null) as ArrayList<*>).clear()
        RuntimeEnvironment.getApplication().onCreate()

        val activity = openChat()
        // The reloaded list holds everything except the leading time tag, so the first visible row
        // is the first question.
        assertEquals(history.drop(1), MsgListAgent.msgList.map { it.type to it.text })
        assertEquals("问题1", rows(activity.msgList)[0])
        // The pull brings the earlier entry back, making the list equal to the full history again.
        pull(activity.refreshLayout)
        assertEquals(history, MsgListAgent.msgList.map { it.type to it.text })
        assertFalse(activity.refreshLayout.isRefreshing)
        // The restored row is inserted above the visible ones, so the list is scrolled to the top
        // before reading it.
        activity.msgList.scrollToPosition(0)
        assertEquals(StrUtil.longToTimeTag(MsgListAgent.msgList[0].createTime), rows(activity.msgList)[0])
    }

    @Test
    fun aiAnswersAndFailuresBecomeReplies() {
        openChat()
        // Each body goes straight to the response listener, so only replies are added: the <br> is
        // dropped from the tts text, empty song and FM data give the not-found replies, the data
        // entry with a songName is played, an unknown service gets the unsupported reply and a
        // non-zero code the server-problem reply.
        listOf("""{"code":0,"service":30003,"tts":"明天<br>晴"}""",
            """{"code":0,"service":30006,"data":[]}""",
            """{"code":0,"service":30013,"data":[]}""",
            """{"code":0,"service":30013,"tts":"为你播放<br>新闻","data":[1,{"songName":"早间新闻","musicUrl":"http://albums.vendor.example/media/audio/2001_1.wav"}]}""",
            """{"code":0,"service":12345}""",
            """{"code":1}""").forEach { aiResponseListener.onResponse(AIResponse(it)) }
        assertEquals(listOf("早间新闻"), PlaylistAgent.getList(PlaylistAgent.LIST_DEFAULT).tracks.map { it.title })
        // A request that never reaches the server: the proxy points at a closed port.
        val port = ServerSocket(0).use { it.localPort }
        // The private client is read by reflection so its pooled connections can be evicted;
        // otherwise a kept-alive connection could skip the new proxy port.
        val client = HttpAgent::class.java.getDeclaredField("client").apply { isAccessible = true }.get(HttpAgent) as OkHttpClient
        client.connectionPool().evictAll()
        System.setProperty("http.proxyPort", port.toString())
        try {
            HttpAgent.sendMessage("你好")
            // Nine entries: the time tag, the six replies above, the question and the network
            // failure reply.
            waitFor("the failure") { MsgListAgent.msgList.size == 9 }
        } finally {
            // Restored in finally so later tests reach the server even if the wait times out.
            System.setProperty("http.proxyPort", Host.server.port().toString())
        }
        assertEquals(listOf("明天晴", "很抱歉，没有找到相应歌曲", "很抱歉，没有找到相应FM", "为你播放新闻",
            "很抱歉，暂不支持该问答领域", "很抱歉，我的服务器好像出了点问题，请稍后重试", "你好",
            "您的网络好像不是很通畅，请检查您的网络连接"), MsgListAgent.msgList.drop(1).map { it.text })
    }

    @Test
    fun timeTagLeadsFirstMessageAndAnyAfterThreeQuietMinutes() {
        // Before each message the last message time is moved back by `quiet` ms: the first gets a
        // tag because the time is zero, 179 000 ms stays under three minutes and 181 000 ms is
        // over it, giving TAG, S, S, S, TAG, S.
        listOf(0L, 0L, 179_000L, 181_000L).forEachIndexed { i, quiet ->
            agent("mLastMsgTime").setLong(null, agent("mLastMsgTime").getLong(null) - quiet)
            MsgListAgent.addMsg(Msg("$i", true))
        }
        val list = MsgListAgent.msgList
        assertEquals(listOf(MsgType.TIME_TAG, MsgType.TEXT_SEND, MsgType.TEXT_SEND, MsgType.TEXT_SEND,
            MsgType.TIME_TAG, MsgType.TEXT_SEND), list.map { it.type })
        // Each time tag is created before the message it leads.
        assertTrue(list[0].createTime < list[1].createTime && list[4].createTime < list[5].createTime)
    }

    /**
     * The fields are static, which is why callers pass null to get and set.
     */
    private fun agent(field: String) = MsgListAgent::class.java.getDeclaredField(field).apply { isAccessible = true }

    /**
     * setup() takes the activity through create, start and resume; the click on part2 brings up
     * the chat views the tests use, and the idle runs what that click posted.
     */
    private fun openChat(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        started += controller
        controller.get().findViewById<View>(R.id.part2).performClick()
        looper.idle()
        return controller.get()
    }

    private fun ask(activity: MainActivity, text: String) {
        activity.inputText.setText(text)
        activity.sendButton.performClick()
    }

    /**
     * Down time and event time are both now, with x fixed at 10 and y by default 10, inside the
     * view.
     */
    private fun touch(view: View, action: Int, y: Float = 10f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    /** A pull shows the spinner and, once it has settled (an animation Robolectric does not run), refreshes. */
    private fun pull(view: SwipeRefreshLayout) {
        view.isRefreshing = true
        // The listener is private in SwipeRefreshLayout, so it is read by reflection and called
        // directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        looper.idle()
    }

    /** The texts of the rows the list shows, in order. */
    private fun rows(list: RecyclerView): List<String> {
        // Idling lets the RecyclerView lay out pending changes first; only attached children, the
        // rows on screen, are read.
        looper.idleFor(Duration.ofMillis(100))
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it as? TextView ?: it.findViewById(R.id.text)).text.toString() }
    }

    /**
     * Polls for up to 10 seconds of wall time: the real sleep gives background threads time to run
     * and the looper step advances posted main-thread work by 100 ms, and check throws
     * IllegalStateException naming what timed out.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(100))
        }
    }
}
