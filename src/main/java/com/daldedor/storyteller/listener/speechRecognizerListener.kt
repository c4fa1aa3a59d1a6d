/*
 * Reacts to speech recognizer callbacks; most of them only log. The final result is sent to the AI
 * backend through HttpAgent, volume updates are posted on the event bus, and cancel and error both
 * call PLAYER.start().
 */
package com.daldedor.storyteller.listener

import android.util.Log

import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.LOGGER
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.event.RecognizerVolumeEvent
import com.daldedor.storyteller.network.HttpAgent
import com.pelledor.speechlibrary.GeneralSpeechRecognizerListener

object speechRecognizerListener : GeneralSpeechRecognizerListener {

    override fun onRecognizeStart() {
        Log.e("zmz", "onRecognizeStart")
        LOGGER.i("语音识别开始")
    }

    override fun onSpeechBegin() {
        Log.e("zmz", "onSpeechBegin")
        LOGGER.i("检测到开始说话")
    }

    override fun onSpeechEnd() {
        Log.e("zmz", "onSpeechEnd")
        LOGGER.i("检测到说话结束")
    }

    override fun onRecognizeCancel() {
        Log.e("zmz", "onRecognizeCancel")
        LOGGER.i("语音识别取消")
        // PLAYER.start() is called here and in onError only; a normal finish and a final result do
        // not call it.
        PLAYER.start()
    }

    override fun onRecognizeFinish() {
        Log.e("zmz", "onRecognizeFinish")
        LOGGER.i("语音识别结束")
    }

    override fun onFinalResult(result: String) {
        Log.e("zmz", "最终识别结果：$result")

        // A blank or empty result, such as "  ", is not sent, and the user sees a toast instead.
        if (!result.isNullOrBlank()) {
            HttpAgent.sendMessage(result)
        } else {
            TOAST.showToast("你好像没有说话哦~")
        }
    }

    override fun onError(errorCode: Int, detail: String, e: Exception?) {
        Log.e("zmz", "onError")
        LOGGER.e("语音识别出错：$errorCode $detail $e")
        PLAYER.start()
    }

    override fun onPartialResult(result: String) {
        Log.e("zmz", "onPartialResult")
        LOGGER.i("部分识别结果：$result")
    }

    override fun onAudioData(data: ByteArray) {
        Log.e("zmz", "onAudioData")
        LOGGER.i("收到音频数据：${data.size}")
    }

    override fun onAudioVolume(percentage: Int, raw: Int) {
        // Both the percentage and the raw level are forwarded unchanged on every volume callback.
        EVENT_BUS.post(RecognizerVolumeEvent.getInstance(percentage, raw))
    }
}
