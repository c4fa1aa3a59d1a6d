/*
 * Receives the events of one recognition session: start, raw audio and volume, speech begin and
 * end, partial and final text, then finish, cancel or error. Implementers must write only five
 * members; the rest default to empty bodies.
 */
package com.pelledor.speechlibrary

interface GeneralSpeechRecognizerListener {
    /**
     * 识别准备工作，包括MediaPlayer等
     */
    fun onRecognizeStart()

    fun onAudioData(data: ByteArray) {}

    fun onAudioVolume(percentage: Int, raw: Int) {}

    fun onSpeechBegin() {}

    fun onSpeechEnd() {}

    fun onPartialResult(result: String) {}

    fun onFinalResult(result: String)

    /**
     * 识别停止：MediaPlayer释放等
     */
    fun onRecognizeFinish()

    /**
     * 识别取消：MediaPlayer释放等
     */
    fun onRecognizeCancel()

    fun onError(errorCode: Int, detail: String, e: Exception?)

}
