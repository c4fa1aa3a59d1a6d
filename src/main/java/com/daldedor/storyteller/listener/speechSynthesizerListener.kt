/*
 * Keeps speech and music playback from overlapping on the shared PLAYER. Any playing track is
 * paused when an utterance starts. When an utterance with SPEAK_ID_MUSIC finishes,
 * PlaylistAgent.playTrack(0, false) is called. Finishing under any other id, synthesis start and
 * finish, and errors do not resume anything; they only log or do nothing.
 */
package com.daldedor.storyteller.listener

import android.util.Log

import com.daldedor.storyteller.LOGGER
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.pelledor.speechlibrary.GeneralSpeechSynthesizerListener

object speechSynthesizerListener : GeneralSpeechSynthesizerListener {
    override fun onSpeechStart(id: String) {
        LOGGER.i("语音播报开始")
        if(PLAYER.isPlaying) {
            PLAYER.pause()
            Log.e("zmz","-------onSpeechStart---------  播报开始暂停播放")
        }
    }

    /**
     * Speak with this id when music should come back afterwards; any other id leaves a track
     * paused by onSpeechStart still paused.
     */
    const val SPEAK_ID_MUSIC: String = "speak_id_music"

    override fun onSpeechFinish(id: String) {
        LOGGER.i("语音播报结束")
        Log.e("测试", "语音播报结束")
        when (id) {
            SPEAK_ID_MUSIC -> {
                Log.e("测试", "----SPEAK_ID_MUSIC-----1111111111111")
                PlaylistAgent.playTrack(0, false)
            }
            else -> {
                Log.e("测试", "----SPEAK_ID_MUSIC-----2222222222222")
                Log.e("测试", "----SPEAK_ID_MUSIC-----3333333333333")
            }
        }
    }

    override fun onSynthesizeStart(id: String) {
    }

    override fun onSynthesizeFinish(id: String) {
    }

    override fun onError(id: String?, errorCode: Int, detail: String, e: java.lang.Exception?) {
        Log.e("zmz","语音合成错误--------------onError")
        LOGGER.e("语音合成出错：id[$id], errorCode[$errorCode}, detail[$detail], exception[$e]")
    }
}
