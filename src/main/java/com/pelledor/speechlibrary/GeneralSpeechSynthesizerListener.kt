package com.pelledor.speechlibrary

/**
 * Only onError takes a nullable id, so an error may come from outside any speak request.
 */
interface GeneralSpeechSynthesizerListener {
    /**
     * onSynthesizeStart (may not implement)
     */
    fun onSynthesizeStart(id: String) {}

    /**
     * Synthesizer Start
     * @param id: speak 方法中的自定义id
     */
    fun onSpeechStart(id: String)

    /**
     * onSynthesizeFinish
     */
    fun onSynthesizeFinish(id: String) {}

    /**
     * Synthesizer Finish
     * @param id: speak 方法中的自定义id
     */
    fun onSpeechFinish(id: String)

    /**
     * onError
     * @param id: speak 方法中的自定义id
     */
    fun onError(id: String?, errorCode: Int, detail: String, e: Exception?)
}
