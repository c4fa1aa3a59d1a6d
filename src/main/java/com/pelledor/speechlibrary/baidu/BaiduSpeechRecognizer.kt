/*
 * Adapts the Baidu "asr" EventManager to GeneralSpeechRecognizer. start, stop and cancel send
 * commands to the engine, and a single registered EventListener turns each named engine event into
 * calls on recognizerListener. The params map becomes a JSON string once, at construction, and
 * that string is reused on every start. isListening becomes true on asr.ready and false on
 * asr.finish, so only engine callbacks change it, never start(). recognizerListener is a var that
 * is read when each event arrives, so replacing it redirects later events.
 */
package com.pelledor.speechlibrary.baidu

import android.content.Context
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.pelledor.speechlibrary.GeneralSpeechRecognizer
import com.pelledor.speechlibrary.GeneralSpeechRecognizerListener
import org.json.JSONObject

class BaiduSpeechRecognizer : GeneralSpeechRecognizer {

    // 语音识别的参数
    var speechParams: String

    private var mEventManager: EventManager

    override var recognizerListener: GeneralSpeechRecognizerListener

    private var mIsListening: Boolean = false

    override val isListening: Boolean
        get() = mIsListening

    constructor(context: Context, params: Map<String, Any>, listener: GeneralSpeechRecognizerListener) {
        this.recognizerListener = listener
        // JSONObject(Map) turns each entry into a JSON key, e.g. mapOf("k" to 1) becomes {"k":1}.
        this.speechParams = JSONObject(params).toString()

        // 创建识别事件管理器并注册回调
        this.mEventManager = EventManagerFactory.create(context, "asr").apply {
            /**
             * 使用Baidu SDK时实现其提供的接口类，需要实现的是EventListener接口，
             * 也就是实现其onEvent(String name, String params, byte[] data, int offset, int length)方法
             */
            registerListener(
                object : EventListener {
                    override fun onEvent(
                        name: String?, params: String?, data: ByteArray?,
                        offset: Int, length: Int
                    ) {
                        when (name) {
                            // 音量变化时回调
                            "asr.volume" -> {
                                // The params JSON is parsed with optInt, so a missing volume field
                                // is passed on as 0.
                                val json = JSONObject(params)
                                recognizerListener.onAudioVolume(
                                    json.optInt("volume-percent"),
                                    json.optInt("volume")
                                )
                            }

                            // 引擎就绪，标记为正在识别
                            "asr.ready" -> {
                                mIsListening = true
                                recognizerListener.onRecognizeStart()
                            }

                            // 检测到说话的起点
                            "asr.begin" -> {
                                recognizerListener.onSpeechBegin()
                            }

                            // 录音数据回调，截取有效范围内的音频数据
                            "asr.audio" -> {
                                // The engine's buffer can be larger than the payload, so only
                                // data[offset, offset + length) is copied. For example, offset 4
                                // and length 320 give a 320-byte array. Events whose data is null
                                // or too short are dropped.
                                if (data != null && data.size >= offset + length) {
                                    val bytes = data.copyOfRange(offset, offset + length)
                                    recognizerListener.onAudioData(bytes)
                                }
                            }

                            // 检测到说话的终点
                            "asr.end" -> {
                                recognizerListener.onSpeechEnd()
                            }

                            // 临时或最终识别结果
                            "asr.partial" -> {
                                val json = JSONObject(params)
                                val result = json.optJSONArray("results_recognition")
                                if (result == null || result.length() == 0) {
                                    // 无结果 不处理
                                } else {
                                    // Only the first candidate in results_recognition is
                                    // forwarded, and result types other than the two below are
                                    // ignored.
                                    val content = result.getString(0)
                                    when (json.optString("result_type")) {
                                        "partial_result" -> recognizerListener.onPartialResult(content)
                                        "final_result" -> recognizerListener.onFinalResult(content)
                                        else -> {
                                        }
                                    }
                                }
                            }

                            // 识别结束，error非0时表示出错
                            "asr.finish" -> {
                                // State is cleared and onRecognizeFinish fires before the error
                                // code is checked, so listeners see the finish first and then a
                                // final result or an error.
                                mIsListening = false
                                recognizerListener.onRecognizeFinish()

                                val json = JSONObject(params)
                                val error = json.optInt("error")
                                if (error == 0) {
                                    // 正常识别结果已在asr.partial中回调
                                } else if (error == 3 && json.optString("desc") == "VAD detect no speech" ||
                                    error == 7 && json.optString("desc") == "No recognition result match") {
                                    // 无语音输入或无匹配结果，按空结果处理
                                    recognizerListener.onFinalResult("")
                                } else {
                                    // desc falls back to an empty string when absent, and no
                                    // exception is attached.
                                    recognizerListener.onError(error, json.optString("desc"), null)
                                }
                            }

                            // 引擎已收到cancel指令，完成取消操作
                            "asr.cancel" -> {
                                recognizerListener.onRecognizeCancel()
                            }

                            // 以下事件无需处理
                            "asr.exit" -> {}
                            "asr.sn" -> {}
                            else -> recognizerListener.onError(
                                -1, "------------------\n" +
                                        "百度语音识别：收到未知的回调事件\n" +
                                        "name: $name\n" +
                                        "params: $params\n" +
                                        "data: $data offset: $offset length: $length\n" +
                                        "------------------", null
                            )
                        }
                    }

                })
        }
    }

    override fun start() {
        // Only start sends speechParams, and none of the three commands passes audio bytes.
        mEventManager.send("asr.start", speechParams, null, 0, 0)
    }

    override fun stop() {
        mEventManager.send("asr.stop", null, null, 0, 0)
    }

    override fun cancel() {
        // The engine's later asr.cancel event is what calls onRecognizeCancel, and cancelling does
        // not reset isListening.
        mEventManager.send("asr.cancel", null, null, 0, 0)
    }

}
