/*
 * Tests the speech wrappers: how BaiduSpeechRecognizer turns engine events into
 * GeneralSpeechRecognizerListener calls, and how BaiduSpeechSynthesizer splits, speaks and reports
 * text. Both listeners write to one `log`, so each test checks the exact order of callbacks. The
 * recognized phrase is set through EventManager.SAID_PROPERTY, and engine() reaches the listener
 * the recognizer registered with its event manager so tests can deliver events directly.
 */
package com.pelledor.speechlibrary

import android.os.Looper
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.daldedor.storyteller.Host
import com.pelledor.speechlibrary.baidu.BaiduSpeechRecognizer
import com.pelledor.speechlibrary.baidu.BaiduSpeechSynthesizer
import com.pelledor.speechlibrary.baidu.BaiduSynthesizerConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeechLibraryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private val log = ArrayList<String>()

    /**
     * With accept-audio-volume on, volume events reach the listener and show up as "volume" in the
     * log.
     */
    private val recognizer = BaiduSpeechRecognizer(app, mapOf("accept-audio-volume" to true), object : GeneralSpeechRecognizerListener {
        override fun onRecognizeStart() { log += "start" }
        override fun onAudioData(data: ByteArray) { log += "audio ${data.toList()}" }
        override fun onAudioVolume(percentage: Int, raw: Int) { log += "volume" }
        override fun onSpeechBegin() { log += "begin" }
        override fun onSpeechEnd() { log += "end" }
        override fun onPartialResult(result: String) { log += "partial $result" }
        override fun onFinalResult(result: String) { log += "final $result" }
        override fun onRecognizeFinish() { log += "finish" }
        override fun onRecognizeCancel() { log += "cancel" }
        override fun onError(errorCode: Int, detail: String, e: Exception?) { log += "error $errorCode" }
    })

    private val synthesizerListener = object : GeneralSpeechSynthesizerListener {
        override fun onSpeechStart(id: String) { log += "speech $id" }
        override fun onSpeechFinish(id: String) { log += "done $id" }
        override fun onError(id: String?, errorCode: Int, detail: String, e: Exception?) { log += "error $id $errorCode $detail" }
    }

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() {
        // Cleared so the phrase does not carry into a test that expects silence.
        System.clearProperty(EventManager.SAID_PROPERTY)
    }

    /** The engine's listener that the recognizer registered, to feed it events the stand-in never sends. */
    private fun engine(): EventListener =
        ReflectionHelpers.getField<List<EventListener>>(ReflectionHelpers.getField(recognizer, "mEventManager"), "listeners")[0]

    @Test
    fun recognizerMapsEngineEventsToItsListener() {
        // The phrase comes back as one partial result per added character, each after a volume
        // event.
        System.setProperty(EventManager.SAID_PROPERTY, "讲故事")
        recognizer.start()
        looper.idle()
        assertTrue(recognizer.isListening)
        looper.idleFor(Duration.ofSeconds(5))
        assertFalse(recognizer.isListening)
        assertEquals(listOf("start", "begin", "volume", "partial 讲", "volume", "partial 讲故", "volume", "partial 讲故事",
                "end", "final 讲故事", "finish"), log)
        log.clear()
        recognizer.start()
        looper.idleFor(Duration.ofMillis(150))
        // A cancel after 150 ms logs finish and then cancel.
        recognizer.cancel()
        looper.idle()
        // Offset 1 and length 3 select bytes 2, 3 and 4 of the buffer.
        engine().onEvent("asr.audio", null, byteArrayOf(1, 2, 3, 4, 5), 1, 3)
        // A two-byte buffer cannot hold offset 1 plus length 3, and the log shows no second audio
        // entry.
        engine().onEvent("asr.audio", null, byteArrayOf(1, 2), 1, 3)
        engine().onEvent("asr.exit", null, null, 0, 0)
        engine().onEvent("asr.unknown", null, null, 0, 0)
        assertEquals(listOf("start", "begin", "finish", "cancel", "audio [2, 3, 4]", "error -1"), log)
    }

    @Test
    fun recognizerTurnsNoSpeechAndNoMatchIntoEmptyResultsAndOtherCodesIntoErrors() {
        recognizer.start()
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("finish", log[log.size - 2])
        assertEquals("final ", log.last())
        log.clear()
        // Error 7, no match, becomes a finish and an empty final result like silence; codes 2 and
        // 3 become a finish followed by that error code.
        for (finish in listOf("""{"error":7,"desc":"No recognition result match"}""", """{"error":2,"desc":"Network error"}""",
                """{"error":3,"desc":"Recorder busy"}""")) {
            engine().onEvent("asr.finish", finish, null, 0, 0)
        }
        assertEquals(listOf("finish", "final ", "finish", "error 2", "finish", "error 3"), log)
    }

    @Test
    fun synthesizerSpeaksLongTextInPiecesAndReportsFailures() {
        val synthesizer = BaiduSpeechSynthesizer(app, mutableMapOf(BaiduSynthesizerConstants.APP_ID to "42"), synthesizerListener)
        // An app id of "42" is reported as invalid right at construction, yet speak is still used
        // below.
        assertTrue(log.single().startsWith("error null ${BaiduSynthesizerConstants.ERROR_APP_ID_IS_INVALID} "))
        log.clear()
        // 1201 GBK bytes: one piece that ends before the character a cut at byte 1024 would split, then the rest under the caller's id
        val text = "A" + "月".repeat(600)
        synthesizer.speak(text, "story")
        // Takes the last three "TTS--" lines logged under tag zmz and keeps the text after '>':
        // the whole text, then the two pieces.
        val spoken = ShadowLog.getLogsForTag("zmz").map { it.msg }.filter { it.startsWith("TTS--") }.takeLast(3).map { it.substringAfter('>') }
        assertEquals(listOf(text, 1023, text), listOf(spoken[0], spoken[1].toByteArray(charset("GBK")).size, spoken[1] + spoken[2]))
        looper.idle()
        assertTrue(synthesizer.isSpeeching)
        // 61 seconds of looper time lets both pieces finish.
        looper.idleFor(Duration.ofSeconds(61))
        assertFalse(synthesizer.isSpeeching)
        val piece = log[0].removePrefix("speech ")
        assertEquals(listOf("speech $piece", "done $piece", "speech story", "done story"), log)
        // The first piece gets an id of its own; only the last piece is reported under the
        // caller's id.
        assertFalse(piece == "story")
        log.clear()
        // Empty text is refused with an error naming the failed call and its arguments, and
        // nothing is spoken.
        synthesizer.speak("", "empty")
        assertEquals(listOf("error null ${BaiduSynthesizerConstants.ERROR_TEXT_IS_EMPTY} operation [speak(, empty)] failed"), log)
    }
}
