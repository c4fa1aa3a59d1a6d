/*
 * Adapts the SDK's SpeechSynthesizer to the GeneralSpeechSynthesizer interface. The constructor
 * takes the credential and mode keys out of the params map and authorizes. It then passes every
 * other entry to setParam, registers a callback bridge and calls initTts last. The bridge forwards
 * synthesis and playback events to synthesizerListener and keeps the speaking flag, while speak
 * splits text longer than 1024 GBK bytes into several SDK calls. initTts, speak, pause, resume,
 * stop, release and the volume and stream-type setters go through handleOperationResult, which
 * turns a nonzero code into onError with a null id.
 */
package com.pelledor.speechlibrary.baidu

import android.content.Context
import android.util.Log

import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.pelledor.speechlibrary.GeneralSpeechSynthesizer
import com.pelledor.speechlibrary.GeneralSpeechSynthesizerListener

import java.nio.charset.Charset

class BaiduSpeechSynthesizer(
    context: Context,
    params: MutableMap<String, String>,
    listener: GeneralSpeechSynthesizerListener
) : GeneralSpeechSynthesizer {
    private val mSynthesizer: SpeechSynthesizer

    /**
     * Callbacks read this property when each event fires, so assigning a new listener sends all
     * later events to it.
     */
    override var synthesizerListener = listener
    override val isSpeeching get() = mIsSpeeching
    /**
     * Set only by the SDK callbacks below: true after onSpeechStart, false after onSpeechFinish or
     * onError, and never changed by speak or stop themselves.
     */
    private var mIsSpeeching = false
    private val CHARSET_GBK: Charset

    init {
        mSynthesizer = SpeechSynthesizer.getInstance()
        mSynthesizer.setContext(context)
        // remove() takes these keys out of the caller's map, so the map passed in is changed and
        // these entries are not sent again by the setParam loop below.
        mSynthesizer.setAppId(params.remove(BaiduSynthesizerConstants.APP_ID))
        mSynthesizer.setApiKey(params.remove(BaiduSynthesizerConstants.APP_KEY), params.remove(BaiduSynthesizerConstants.SECRET))

        val ttsMode = params.remove(BaiduSynthesizerConstants.PARAM_TTS_MODE)
        // The entry is compared with the strings in BaiduSynthesizerConstants; a missing or
        // unmatched value falls back to ONLINE.
        val mode = when (ttsMode) {
            BaiduSynthesizerConstants.TTS_MODE_ONLINE -> TtsMode.ONLINE
            BaiduSynthesizerConstants.TTS_MODE_MIX -> TtsMode.MIX
            else -> TtsMode.ONLINE
        }

        val authResult = mSynthesizer.auth(mode)
        // A failed auth is reported with a null id, but construction goes on through setParam and
        // initTts.
        if (!authResult.isSuccess) {
            val error = authResult.ttsError
            synthesizerListener.onError(null, error.code, error.detailMessage, null)
        }

        // The remaining entries go to setParam as they are, and its return value is not checked.
        for (entry in params) {
            mSynthesizer.setParam(entry.key, entry.value)
        }

        mSynthesizer.setSpeechSynthesizerListener(object : SpeechSynthesizerListener {
            override fun onSynthesizeStart(id: String) {
                synthesizerListener.onSynthesizeStart(id)
            }

            override fun onSynthesizeDataArrived(id: String, audioData: ByteArray, progress: Int) {
            }

            override fun onSynthesizeFinish(id: String) {
                synthesizerListener.onSynthesizeFinish(id)
            }

            override fun onSpeechStart(id: String) {
                mIsSpeeching = true
                synthesizerListener.onSpeechStart(id)
            }

            override fun onSpeechProgressChanged(id: String, progress: Int) {
            }

            override fun onSpeechFinish(id: String) {
                mIsSpeeching = false
                synthesizerListener.onSpeechFinish(id)
            }

            override fun onError(id: String?, speechError: SpeechError) {
                mIsSpeeching = false

                // When an id is present, listeners get onSpeechFinish before onError, so anything
                // waiting for that id to finish is released.
                id?.let {
                    synthesizerListener.onSpeechFinish(id)
                }
                synthesizerListener.onError(id, speechError.code, speechError.description, null)
            }
        })

        // Runs only after the listener is registered and the parameters are applied; a nonzero
        // result reaches the listener as onError.
        handleOperationResult(mSynthesizer.initTts(mode), "initTts")
        // speak encodes with this charset, so it must be set before any call to speak; it is
        // assigned as the last step of construction.
        this.CHARSET_GBK = Charset.forName("GBK")
    }

    override fun speak(text: String, id: String?) {
        Log.e("zmz","TTS---------------->$text")
        val bytes = text.toByteArray(CHARSET_GBK)
        // Text longer than 1024 GBK bytes is spoken in chunks of at most 1024 bytes plus the
        // remainder; each chunk ends on a character boundary (in GBK a byte below 0x80 stands
        // alone and any other starts a two-byte character), so the chunks joined give the text.
        if (bytes.size > 1024) {
            // Example: 2500 bytes of two-byte characters gives chunks [0,1024) and [1024,2048)
            // and a final part of 452 bytes, which makes 3 speak calls.
            val subTextBulk = ArrayList<ByteArray>()
            var cursor = 0
            while (bytes.size - cursor >= 1024) {
                var end = cursor
                // A byte below 0x80 is non-negative as a signed Kotlin Byte and advances the
                // cursor by one; any other byte advances it by two.
                while (end < cursor + 1024) end += if (bytes[end] >= 0) 1 else 2
                // When a two-byte character crosses the limit, end lands one byte past it, and
                // stepping back 2 leaves that character for the next chunk. Example: cursor 0, end
                // jumps from 1023 to 1025 and then drops back to 1023, so the chunk holds 1023
                // bytes.
                if (end > cursor + 1024) end -= 2
                subTextBulk.add(bytes.copyOfRange(cursor, end))
                cursor = end
            }
            val finalText = String(bytes.copyOfRange(cursor, bytes.size), charset = CHARSET_GBK)
            for (subText in subTextBulk) {
                // Each chunk is at most 1024 bytes, so the nested speak takes the direct branch.
                // The chunks get a null id, and only the final part carries the caller's id.
                speak(String(subText, charset = CHARSET_GBK), null)
            }
            speak(finalText, id)
            // The text is longer than 1024 GBK bytes and so has at least 512 characters, which
            // keeps substring(0, 21) in range.
            Log.w(
                "BaiduSpeechSynthesizer",
                "语音合成文本超过1024字节，分割为" + (subTextBulk.size + 1) + "段，内容文本为：" + text.substring(
                    0,
                    21
                ) + "..."
            )
        } else handleOperationResult(
            mSynthesizer.speak(text, id),
            "speak($text, $id)"
        )
    }

    override fun pause() {
        handleOperationResult(mSynthesizer.pause(), "pause")
    }

    override fun resume() {
        handleOperationResult(mSynthesizer.resume(), "resume")
    }

    override fun stop() {
        handleOperationResult(mSynthesizer.stop(), "stop")
    }

    fun release() {
        handleOperationResult(mSynthesizer.release(), "release")
    }

    fun setVolume(left: Float, right: Float) {
        handleOperationResult(
            mSynthesizer.setStereoVolume(left, right),
            "setStereoVolume($left, $right)"
        )
    }

    fun setStreamType(streamType: Int) {
        handleOperationResult(
            mSynthesizer.setAudioStreamType(streamType),
            " setStreamType($streamType)"
        )
    }

    /**
     * Zero counts as success. Any other value is forwarded as the error code with a null id and a
     * message naming the operation.
     */
    private fun handleOperationResult(operationResult: Int, operationName: String) {
        if (operationResult != 0) {
            synthesizerListener.onError(
                null,
                operationResult,
                "operation [$operationName] failed",
                null
            )
        }
    }
}
