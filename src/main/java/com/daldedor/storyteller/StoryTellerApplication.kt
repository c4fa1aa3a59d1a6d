/*
 * Fills the app-wide globals once, when the process starts, so that screens and agents can reach
 * them without being passed anything. It sets up the context, a toast helper, the preference file,
 * the ObjectBox store, and a speech recognizer and synthesizer whose callbacks go to the shared
 * listener objects.
 */
package com.daldedor.storyteller

import android.app.Application
import com.daldedor.storyteller.dataobject.MyObjectBox
import com.daldedor.storyteller.listener.speechRecognizerListener
import com.daldedor.storyteller.listener.speechSynthesizerListener
import com.pelledor.commonutilslibrary.PreferenceFile
import com.pelledor.commonutilslibrary.ToastUtil
import com.pelledor.speechlibrary.baidu.BaiduSpeechRecognizer
import com.pelledor.speechlibrary.baidu.BaiduSpeechSynthesizer
import com.pelledor.speechlibrary.baidu.BaiduSynthesizerConstants

/**
 * Sets the globals of Global.kt at startup. PREFERENCE comes before BOX_STORE, whose setter runs
 * PlaylistAgent.init, which reads the play mode from it.
 */
class StoryTellerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        APP_CONTEXT = this
        TOAST = ToastUtil(this)
        PREFERENCE = PreferenceFile(this, "storyteller")
        BOX_STORE = MyObjectBox.builder().androidContext(this).build()
        // The option map asks the recognizer to report input audio volume along with its results.
        RECOGNIZER = BaiduSpeechRecognizer(this, mapOf<String, Any>("accept-audio-volume" to true), speechRecognizerListener)
        // The synthesizer runs in online mode, set through its mutable parameter map.
        SYNTHESIZER = BaiduSpeechSynthesizer(this,
                mutableMapOf(BaiduSynthesizerConstants.PARAM_TTS_MODE to BaiduSynthesizerConstants.TTS_MODE_ONLINE),
                speechSynthesizerListener)
    }
}
