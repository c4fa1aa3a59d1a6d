/*
 * Routes audio control for the app: requestFocus takes music audio focus and registers the
 * media-button component and the SCO state receiver, and destroy removes those two registrations.
 * bleMessage maps command strings from the board to actions on the player, recognizer,
 * synthesizer, volume and playlists. States.isLocation links the two paths: the "-121" command
 * sets it and toggles SCO, and the receiver starts the recognizer once SCO reports connected while
 * the flag is still set, then clears it.
 */
package com.daldedor.storyteller.bluetooth

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.Log
import com.daldedor.storyteller.APP_CONTEXT
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.RECOGNIZER
import com.daldedor.storyteller.R
import com.daldedor.storyteller.SYNTHESIZER
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.States
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.event.CutMusicEvent
import com.daldedor.storyteller.event.PlayFavoriteEvent
import com.daldedor.storyteller.event.PlayerStateEvent
import com.daldedor.storyteller.event.RecognizerStateEvent
import com.daldedor.storyteller.util.AppUtil

@Suppress("DEPRECATION")
object Bluetooth {

    /**
     * Obtained once, when the object is first used, so APP_CONTEXT must already be set before
     * anything touches Bluetooth.
     */
    val audioManager: AudioManager = APP_CONTEXT.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * 请求音频焦点
     */
    fun requestFocus() {
        // Requests lasting focus on the music stream, with a listener that ignores every focus
        // change.
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        // The ComponentName is built from package and class name, and destroy builds the same one
        // to undo this registration.
        audioManager.registerMediaButtonEventReceiver(ComponentName(APP_CONTEXT.packageName, MediaButtonReceiver::class.java.name))
        registerReceiver()
    }

    /**
     * Undoes the media-button and SCO receiver registrations from requestFocus, so it must follow
     * a requestFocus call: unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    fun destroy() {
        audioManager.unregisterMediaButtonEventReceiver(ComponentName(APP_CONTEXT.packageName, MediaButtonReceiver::class.java.name))
        unRegister()
    }

    /**
     * 接收来自板子的消息
     */
    fun bleMessage(msg: String) {
        Log.e("zmz","板子的指令=$msg")
        // Commands match as exact strings, and any other string falls through with no effect.
        when (msg) {
            "-120" -> {

                // Stops recognition: SCO is closed if it is on, the recognizer stops and a false
                // RecognizerStateEvent is posted, and isLocation is false again when the branch
                // ends.
                States.isLocation = true
                if(audioManager.isBluetoothScoOn) {
                    Log.e("zmz", "-120 关闭sco")
                    audioManager.stopBluetoothSco()
                }
                RECOGNIZER.stop()
                EVENT_BUS.post(RecognizerStateEvent(false))
                States.isLocation = false
            }
            "-121" -> {

                // Silences playback and speech synthesis before the SCO route is switched.
                PLAYER.pause()
                if (SYNTHESIZER.isSpeeching) {
                    SYNTHESIZER.stop()
                }

                // Marks a pending recognizer start, which the receiver acts on when SCO reports
                // CONNECTED.
                States.isLocation = true
                audioManager.mode = AudioManager.MODE_NORMAL

                Log.e("zmz","sco 状态=" + audioManager.isBluetoothScoOn)
                // Toggles SCO: a second "-121" while SCO is on closes it, and isLocation stays
                // true, so a later CONNECTED still starts the recognizer.
                if (audioManager.isBluetoothScoOn) {
                    Log.e("zmz","手动关闭SCO")
                    audioManager.stopBluetoothSco()
                }else {
                    Log.e("zmz","手动打开--SCO")
                    audioManager.startBluetoothSco()
                }
                Log.e("zmz","startBluetoothSco")

            }
            "-122" -> {
                // Toggles play and pause. With an empty current list it only shows a toast, but
                // CURRENT_TRACK_DELETED is posted in every case.
                if (PlaylistAgent.currentList.tracks.isEmpty()){
                    TOAST.showToast(APP_CONTEXT.getString(R.string.no_music))
                }else{
                    if (PLAYER.isPlaying) {
                        // userPause tells other code whether the pause came from the user.
                        States.userPause = true
                        PLAYER.pause()
                    } else {
                        States.userPause = false
                        // A null currentUrl means nothing is loaded yet, so the current track is
                        // loaded by URL. Otherwise the loaded track resumes.
                        if(PLAYER.currentUrl == null){
                            PLAYER.playUrl(PlaylistAgent.currentTrack.url, true)
                        }else{
                            PLAYER.start(true)
                        }
                    }
                }
                EVENT_BUS.post(PlayerStateEvent(PlayerStateEvent.CURRENT_TRACK_DELETED))
            }

            "-123" -> {
                AppUtil.upVolume()
            }

            "-125" -> {
                AppUtil.downVolume()
            }

            "-126" -> {
                // A false result from PlaylistAgent shows a toast instead of posting
                // CutMusicEvent, and "-124" below works the same way.
                if (PlaylistAgent.playPrevious()) {
                    EVENT_BUS.post(CutMusicEvent())
                } else {
                    TOAST.showToast(APP_CONTEXT.getString(R.string.no_play_previous))
                }
            }

            "-124" -> {
                if (PlaylistAgent.playNext(false)) {
                    EVENT_BUS.post(CutMusicEvent())
                } else {
                    TOAST.showToast(APP_CONTEXT.getString(R.string.no_play_next))
                }
            }

            "-128" -> {
                // Toggles the current track in the "收藏夹" list, but only while something is
                // playing.
                if (PLAYER.isPlaying) {
                    if (PlaylistAgent.isInPlaylist(PlaylistAgent.currentTrack.url, "收藏夹")) {
                        PlaylistAgent.getList("收藏夹").removeTrack(PlaylistAgent.currentTrack)
                        // If the playing list is that list itself, the agent is told its playing
                        // track was removed.
                        if (PlaylistAgent.currentListName == "收藏夹") {
                            PlaylistAgent.notifyPlayingTrackRemoved()
                            EVENT_BUS.post(PlayFavoriteEvent())
                        } else {
                            EVENT_BUS.post(PlayFavoriteEvent())
                            TOAST.showToast(APP_CONTEXT.getString(R.string.unFavoriteAll))
                        }
                    } else {
                        // Index 0 puts the newly added track at the front of the list.
                        PlaylistAgent.getList("收藏夹").addTrack(0, PlaylistAgent.currentTrack)
                        TOAST.showToast(APP_CONTEXT.getString(R.string.unfavorite))
                        EVENT_BUS.post(PlayFavoriteEvent())
                    }
                } else {
                    TOAST.showToast(APP_CONTEXT.getString(R.string.no_playing_music))
                }
            }
        }
    }

    /**
     * Focus loss or gain triggers nothing here.
     */
    private val mOnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }


    /**
     * Completes the SCO request from "-121" by reacting to SCO audio state broadcasts.
     */
    val receiver = object :BroadcastReceiver(){

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // A missing extra counts as disconnected.
                val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                when (state) {
                    AudioManager.SCO_AUDIO_STATE_CONNECTED -> {

                        // The recognizer starts only when SCO is really on and a start is pending.
                        // Clearing the flag keeps a repeated CONNECTED from starting it again.
                        if (audioManager.isBluetoothScoOn) {
                            Log.e("zmz", "CONNECTED1")
                            if (States.isLocation){
                                Log.e("zmz", "CONNECTED2")
                                RECOGNIZER.start()
                                EVENT_BUS.post(RecognizerStateEvent(true))
                                States.isLocation = false
                            }
                        }

                    }
                    AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                        // Disconnection only logs, and only while a start is still pending.
                        if (States.isLocation) {
                            Log.e("zmz", "DISCONNECTED--------issco="+audioManager.isBluetoothScoOn+"~~~~mode="+audioManager.mode)
                        }
                    }
                    AudioManager.SCO_AUDIO_STATE_ERROR -> Log.e("zmz", "ERROR")
                    AudioManager.SCO_AUDIO_STATE_CONNECTING -> Log.e("zmz", "SCO_AUDIO_STATE_CONNECTING")
                }
            }
        }
    }


    fun registerReceiver(){
        APP_CONTEXT.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
    }


    fun unRegister(){
        APP_CONTEXT.unregisterReceiver(receiver)
    }


}
