/*
 * Plays audio from a URL or from MP3 bytes through one lazily created MediaPlayer, and plays raw
 * PCM through a separate one-shot AudioTrack. Each MediaPlayer play call resets the shared player,
 * sets the source and listeners, and prepares asynchronously. Once prepared, the player notifies
 * the listener and starts. On completion, release() stops and frees the player, clears it and
 * reports onCompleted with the URL that was playing. The private isCompleted flag lets release()
 * run once per playback, and both play methods clear it first. An optional background thread polls
 * isPlaying and reports the position until playback ends.
 */
package com.pelledor.commonutilslibrary.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer
import com.pelledor.commonutilslibrary.logger
import com.pelledor.commonutilslibrary.interfaces.AudioPlayerStateListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AudioPlayer {
    private var _player: MediaPlayer? = null
    var playerStateListener: AudioPlayerStateListener? = null

    var currentUrl: String? = null
        private set

    /**
     * After release() sets _player to null, the next call builds a fresh MediaPlayer.
     */
    private fun getPlayer(): MediaPlayer {
        if (_player == null) {
            _player = MediaPlayer()
        }
        return _player!!
    }

    /**
     * Reads false when there is no player, and also when the player's state makes isPlaying throw
     * IllegalStateException.
     */
    val isPlaying: Boolean
        get() {
            return try {
                _player?.isPlaying ?: false
            } catch (ignored: IllegalStateException) {
                false
            }
        }

    /**
     * Reads 0 when no player exists, for example after release().
     */
    val currentPosition: Int
        get() = _player?.currentPosition?: 0

    val totalLength: Int
        get() = _player?.duration?: 0

    /**
     * Does not touch the MediaPlayer, playerStateListener or release(); each call makes and frees
     * its own AudioTrack.
     */
    fun playRecordedPCM(pcm: ByteArray,
                        sampleRateInHz: Int = 16000,
                        channelConfig: Int = AudioFormat.CHANNEL_OUT_MONO,
                        encoding: Int = AudioFormat.ENCODING_PCM_16BIT) {
        // The track's buffer is pcm.size bytes, so in MODE_STATIC the whole clip is written once
        // before play().
        val player = AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig,
                encoding, pcm.size, AudioTrack.MODE_STATIC)
        player.write(pcm, 0, pcm.size)
        // The marker is compared against frames played: for 16-bit mono, 32000 bytes are 16000 frames.
        player.notificationMarkerPosition = pcm.size / player.channelCount / (if (encoding == AudioFormat.ENCODING_PCM_8BIT) 1 else 2)
        player.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
            override fun onMarkerReached(track: AudioTrack?) {
                // Frees the track once the marker frame, the last one of the clip, has been
                // played.
                player.release()
            }

            override fun onPeriodicNotification(track: AudioTrack?) {

            }
        })
        player.play()
    }

    @Throws(IOException::class)
    fun playMp3ByteData(mp3: ByteArray, cacheDir: File) {
        // The bytes go to a millisecond-named file in cacheDir because the source is set by path.
        val tempFile = File(cacheDir, "${System.currentTimeMillis()}.mp3")
        FileOutputStream(tempFile).use { it.write(mp3) }
        // Clearing the flag lets release() run again when this playback completes.
        this.isCompleted = false
        // setDataSource requires an idle player, which reset() gives even while a previous
        // playback is still prepared or playing.
        getPlayer().reset()
        getPlayer().setDataSource(tempFile.path)
        getPlayer().setOnPreparedListener {
            playerStateListener?.onPrepared()
            getPlayer().start()
        }
        getPlayer().setOnCompletionListener {
            release()
            // The temporary file is deleted only on completion, after the player has been
            // released.
            tempFile.delete()
        }
        getPlayer().prepareAsync()
    }

    /**
     * currentUrl changes only in the prepared callback, so it keeps its earlier value until
     * preparation finishes.
     */
    fun playUrl(url: String, updateProgress: Boolean = false, updateInterval: Long = 300) {
        this.isCompleted = false
        getPlayer().reset()
        getPlayer().setDataSource(url)
        getPlayer().setOnPreparedListener {
            currentUrl = url
            playerStateListener?.onPrepared()
            getPlayer().start()
            if (updateProgress)
                ProgressUpdatingThread(updateInterval).start()
        }
        getPlayer().setOnCompletionListener {
            release()
        }
        getPlayer().prepareAsync()
    }

    /**
     * Resumes an existing player and does nothing after release(), since _player is then null.
     */
    fun start(updateProgress: Boolean = false, updateInterval: Long = 300) {
        if (this._player != null && !this._player!!.isPlaying) {
            this._player!!.start()
            if (updateProgress)
                ProgressUpdatingThread(updateInterval).start()
        }
    }

    fun pause() {
        if (this._player != null && this._player!!.isPlaying) {
            this._player!!.pause()
        }
    }

    /**
     * Keeps _player allocated and does not call release(), so no onCompleted is sent.
     */
    fun stop() {
        if (this._player != null && this._player!!.isPlaying) {
            this._player!!.stop()
        }
    }

    fun seekTo(position: Int) {
        _player?.seekTo(position)
    }

    private var isCompleted: Boolean = false
    /**
     * onCompleted fires only if a player existed, and it reports the URL that was playing, which
     * is null for MP3 byte playback.
     */
    fun release() {
        if (isCompleted)
            return
        isCompleted = true
        val lastUrl = currentUrl
        currentUrl = null
        if (_player != null) {
            if (_player!!.isPlaying) {
                _player?.stop()
            }
            _player?.release()
            _player = null
            playerStateListener?.onCompleted(lastUrl)
        }
    }

    /**
     * A second progress thread started while one runs returns at once.
     */
    private var isUpdatingThreadStarted = false

    private inner class ProgressUpdatingThread(val updateInterval: Long): Thread() {
        override fun run() {
            if (playerStateListener == null || isUpdatingThreadStarted)
                return
            isUpdatingThreadStarted = true
            logger.i("播放进度更新线程启动")
            // The loop ends on pause, stop or release, because isPlaying reads false without a
            // player.
            while (isPlaying) {
                playerStateListener?.onUpdateProgress(currentPosition)
                sleep(updateInterval)
            }
            logger.i("播放进度更新线程结束")
            isUpdatingThreadStarted = false
        }
    }
}
