/*
 * Start, stop or cancel a recognizer whose events go to recognizerListener.
 */
package com.pelledor.speechlibrary

interface GeneralSpeechRecognizer {
    var recognizerListener: GeneralSpeechRecognizerListener

    val isListening: Boolean

    fun start()

    fun stop()

    fun cancel()
}
