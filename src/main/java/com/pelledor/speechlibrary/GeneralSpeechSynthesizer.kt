package com.pelledor.speechlibrary

/**
 * Listener callbacks report the id passed to speak, so callers can match them to requests.
 */
interface GeneralSpeechSynthesizer {

    /**
     * 合成引擎监听
     */
    var synthesizerListener: GeneralSpeechSynthesizerListener

    /**
     * 判断是否正在合成
     */
    val isSpeeching: Boolean

    /**
     * 发起语音合成
     * @param text 合成文本
     * @param id 合成标识符
     */
    fun speak(text: String, id: String? = null)

    /**
     * 停止语音合成
     */
    fun stop()

    /**
     * 暂停语音合成
     */
    fun pause()

    /**
     * 恢复语音合成
     */
    fun resume()
}
