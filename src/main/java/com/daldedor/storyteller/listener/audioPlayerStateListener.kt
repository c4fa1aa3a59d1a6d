/*
 * Forwards player callbacks to the event bus and drives auto-advance. onCompleted remembers the
 * finished URL and moves to the next track only when the player had been prepared and
 * auto-switching wasn't disabled. onPrepared compares the new URL with the remembered one to
 * decide whether a track switch happened.
 */
package com.daldedor.storyteller.listener

import android.util.Log

import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.States
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.event.PlayerProgressEvent
import com.daldedor.storyteller.event.PlayerStateEvent
import com.pelledor.commonutilslibrary.interfaces.AudioPlayerStateListener

object audioPlayerStateListener : AudioPlayerStateListener {
    private var lastTrackUrl = ""

    override fun onCompleted(url: String?) {
        /** 记录播完的地址，准备完成时据此判断曲目是否切换 */
        lastTrackUrl = url ?: ""
        EVENT_BUS.post(PlayerStateEvent(PlayerStateEvent.STATE_COMPLETED))
        // Disabling auto-switch lasts for a single completion, because the flag is reset here.
        if (States.disableAutoSwitchTrack) {
            States.disableAutoSwitchTrack = false
        } else {
            if (States.prepared) {
                PlaylistAgent.playNext(true)
                States.prepared = false
            }
        }
    }

    override fun onPrepared() {
        Log.e("测试","onPrepared："    )
        States.prepared = true
        // TRACK_SWITCHED is posted only when the prepared URL differs from the last completed one;
        // STATE_PREPARED is always posted.
        if (PLAYER.currentUrl != lastTrackUrl) {
            EVENT_BUS.post(PlayerStateEvent(PlayerStateEvent.TRACK_SWITCHED))
        }
        EVENT_BUS.post(PlayerStateEvent(PlayerStateEvent.STATE_PREPARED))
    }

    override fun onUpdateProgress(progress: Int) {
        EVENT_BUS.post(PlayerProgressEvent.getInstance(progress))
    }
}
