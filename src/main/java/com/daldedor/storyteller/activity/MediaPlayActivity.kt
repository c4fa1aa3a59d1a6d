/*
 * Drives the now-playing screen from the shared PLAYER and PlaylistAgent. onCreate wires the top
 * bar, seek bar, favorite toggle, transport buttons, playlist popup and a spinning cover, then
 * fills them once from current state. After that, EventBus events delivered on the main thread
 * keep the screen current. They refresh the connection icon, play/pause icon, progress, play mode,
 * favorite state and popup list. The seek bar treats its progress as thousandths of
 * PLAYER.totalLength in both directions.
 */
package com.daldedor.storyteller.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatSeekBar
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.APP_CONTEXT
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.R
import com.daldedor.storyteller.States
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.event.BleConnectEvent
import com.daldedor.storyteller.event.CutMusicEvent
import com.daldedor.storyteller.event.PlayFavoriteEvent
import com.daldedor.storyteller.event.PlayModeEvent
import com.daldedor.storyteller.event.PlayerProgressEvent
import com.daldedor.storyteller.event.PlayerStateEvent
import com.daldedor.storyteller.ui.MainTopBar
import com.daldedor.storyteller.ui.PlayListPopupWindow
import com.daldedor.storyteller.util.StrUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds no playback state of its own: every view is rebuilt from PLAYER, PlaylistAgent and States,
 * so the handlers can be called in any order.
 */
class MediaPlayActivity : BaseActivity() {

    private lateinit var mTopBar: MainTopBar
    private lateinit var mTitle: TextView
    private lateinit var mArtist: TextView
    private lateinit var mPlayedLength: TextView
    private lateinit var mTotalLength: TextView
    private lateinit var mSeekBar: AppCompatSeekBar
    private lateinit var mFavoriteButton: ImageView
    private lateinit var mFavoriteText: TextView
    /**
     * Spins the cover while playing. It is created near the end of onCreate, and updateTrackInfo
     * and the play-state handler assume it already exists.
     */
    private lateinit var mRotateAnimator: ObjectAnimator
    private lateinit var mPopupPlaylist: PlayListPopupWindow


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_play)

        // Greenrobot EventBus throws if the same subscriber is registered twice, hence the
        // isRegistered guard. The matching unregister is in onDestroy.
        if (!EVENT_BUS.isRegistered(this)) EVENT_BUS.register(this)

        /* Top bar */
        mTopBar = findViewById(R.id.topBar)
        mTopBar.setOnLeftIconClickListener {
            finish()
        }
        // Sets the connection icon from the current flag, because BleConnectEvent only reports
        // later changes.
        mTopBar.isConnected = States.bleConnected

        /* Track info */
        mTitle = findViewById(R.id.trackTitle)
        mArtist = findViewById(R.id.trackArtist)
        mPlayedLength = findViewById(R.id.playedLength)
        mTotalLength = findViewById(R.id.totalLength)
        mSeekBar = findViewById(R.id.seekBar)
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Example: progress 250 with totalLength 200000 gives position 50000. Only
                    // user drags seek; the progress set in code arrives with fromUser false, so it
                    // never feeds back into PLAYER.
                    val position = (progress / 1000.0f * PLAYER.totalLength).toInt()
                    PLAYER.seekTo(position)
                    mPlayedLength.text = StrUtil.durationToLength(position)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        // Favorite
        mFavoriteButton = findViewById(R.id.favoriteButton)
        mFavoriteText = findViewById(R.id.favoriteText)
        val favoriteGroup = findViewById<LinearLayout>(R.id.favoriteGroup)
        // Toggles the current track's membership in the "收藏夹" list and updates the button without
        // waiting for an event.
        favoriteGroup.setOnClickListener {
            if (PlaylistAgent.isInPlaylist(PlaylistAgent.currentTrack.url, "收藏夹")) {
                val list = PlaylistAgent.getList("收藏夹")
                list.removeTrack(PlaylistAgent.currentTrack)
                // 如果当前正在播放的就是收藏列表
                if (PlaylistAgent.currentListName == "收藏夹") {
                    // The track just removed is part of the list being played, so PlaylistAgent is
                    // told instead of only flipping the button.
                    PlaylistAgent.notifyPlayingTrackRemoved()
                } else {
                    updateFavoriteState(false)
                }
            } else {
                val list = PlaylistAgent.getList("收藏夹")
                // Index 0 puts the newly favorited track at the head of the list.
                list.addTrack(0, PlaylistAgent.currentTrack)
                updateFavoriteState(true)
            }
        }
        updateFavoriteState()

        /* Play control */
        // Set play mode
        val orderButton = findViewById<ImageView>(R.id.playOrder)
        orderButton.setOnClickListener {
            PlaylistAgent.switchPlayMode()
            updatePlayMode()
        }
        // Set play main
        val playMainButton = findViewById<ImageView>(R.id.playMain)
        playMainButton.setOnClickListener {
            // An empty current list only shows a toast; PLAYER is not touched.
            if (PlaylistAgent.currentList.tracks.isEmpty()) {
                TOAST.showToast(APP_CONTEXT.getString(R.string.no_music))
            } else if (PLAYER.isPlaying) {
                // Records that the pause came from the user, as opposed to the player stopping on
                // its own.
                States.userPause = true
                PLAYER.pause()
                playMainButton.setImageResource(R.drawable.ic_play_start)
                mRotateAnimator.pause()
            } else {
                States.userPause = false
                // With nothing loaded yet, the current track's URL is loaded. This branch changes
                // no icon or animation; onPlayStateChanged or updateTrackInfo set those later.
                if (PLAYER.currentUrl == null) {
                    try {
                        PLAYER.playUrl( PlaylistAgent.currentTrack.url, true)
                    } catch (e: Exception) {
                    }
                } else {
                    PLAYER.start(true)
                    playMainButton.setImageResource(R.drawable.ic_play_pause)
                    // After pause() the animator still reports isStarted, so resume() continues
                    // from the current angle; start() would jump back to 0 degrees.
                    if (mRotateAnimator.isStarted) mRotateAnimator.resume() else mRotateAnimator.start()
                }
            }
        }
        // Set play previous
        val playPreviousButton = findViewById<ImageView>(R.id.playPrevious)
        playPreviousButton.setOnClickListener {
            // playPrevious and playNext return false when there is no track to move to, and only
            // then is a toast shown.
            val play = PlaylistAgent.playPrevious()
            if (!play) {
                TOAST.showToast(APP_CONTEXT.getString(R.string.no_play_previous))
            }
        }
        // Set play next
        val playNextButton = findViewById<ImageView>(R.id.playNext)
        playNextButton.setOnClickListener {
            val play = PlaylistAgent.playNext(false)
            if (!play) {
                TOAST.showToast(APP_CONTEXT.getString(R.string.no_play_next))
            }
        }
        // Set play list
        val playlistButton = findViewById<ImageView>(R.id.playlist)
        // The popup is built once and reused; onCutMusic asks it to refresh its data.
        mPopupPlaylist = PlayListPopupWindow(this)
        playlistButton.setOnClickListener {
            mPopupPlaylist.showPopupWindow()
        }

        /* Cover image */
        val coverImage = findViewById<RoundedImageView>(R.id.coverImage)
        // One full turn takes 15000 ms at constant speed and restarts forever, so the cover spins
        // until end() or pause() is called.
        mRotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", 0.0f, 360.0f)
        mRotateAnimator.duration = 15000
        mRotateAnimator.interpolator = LinearInterpolator()
        mRotateAnimator.repeatCount = ObjectAnimator.INFINITE
        mRotateAnimator.repeatMode = ObjectAnimator.RESTART

        // Must run after the animator above is created, since it may start or end it.
        updateTrackInfo()
        updatePlayMode()
    }

    /**
     * Passing null reads membership from PlaylistAgent; callers that just changed the list pass
     * the known result to skip that lookup. An empty current list always shows the unselected
     * state.
     */
    private fun updateFavoriteState(isFavorite: Boolean? = null) {
        if (PlaylistAgent.currentList.tracks.isEmpty()) {
            mFavoriteButton.setImageResource(R.drawable.ic_favorite_unselected)
            mFavoriteText.setText(R.string.favorite)
        } else {
            val favorite = isFavorite ?: PlaylistAgent.isInPlaylist(PlaylistAgent.currentTrack.url, "收藏夹")
            if (favorite) {
                mFavoriteButton.setImageResource(R.drawable.ic_favorite_selected)
                mFavoriteText.setText(R.string.unfavorite)
            } else {
                mFavoriteButton.setImageResource(R.drawable.ic_favorite_unselected)
                mFavoriteText.setText(R.string.favorite)
            }
        }
    }

    private fun updatePlayMode() {
        val orderButton = findViewById<ImageView>(R.id.playOrder)
        // playModeUI is a pair; its first element is the icon resource for the current mode.
        orderButton.setImageResource(PlaylistAgent.playModeUI.first)
    }

    /**
     * Resets the screen for an empty list, or else shows the current track plus, once PLAYER has a
     * URL, its position and play state.
     */
    private fun updateTrackInfo() {
        if (PlaylistAgent.currentList.tracks.isEmpty()) {
            val favoriteGroup = findViewById<LinearLayout>(R.id.favoriteGroup)
            // The empty-list reset disables favoriteGroup at its end, so a disabled group means
            // the reset already ran and is skipped.
            if (!favoriteGroup.isEnabled) return
            mTitle.text = getString(R.string.default_track_title)
            mArtist.text = ""
            mPlayedLength.text = "00:00"
            mTotalLength.text = "00:00"
            mSeekBar.progress = 0
            findViewById<ImageView>(R.id.playMain).setImageResource(R.drawable.ic_play_start)
            mRotateAnimator.end()
            updateFavoriteState()
            mSeekBar.isEnabled = false
            // The non-empty path below turns this back on, re-arming the reset for the next time
            // the list empties.
            favoriteGroup.isEnabled = false
            val coverImage = findViewById<RoundedImageView>(R.id.coverImage)
            Picasso.with(this)
                    .load(R.drawable.pc_album_cover_default)
                    .fit()
                    .into(coverImage)
            return
        }
        val track = PlaylistAgent.currentTrack
        mTitle.text = track.title
        mArtist.text = track.artist
        val favoriteGroup = findViewById<LinearLayout>(R.id.favoriteGroup)
        favoriteGroup.isEnabled = true
        // Any exception from loading the album cover falls back to the default cover image.
        try {
            val coverImage = findViewById<RoundedImageView>(R.id.coverImage)
            Picasso.with(this)
                    .load(track.album.cover)
                    .fit()
                    .into(coverImage)
        } catch (e: Exception) {
            val coverImage = findViewById<RoundedImageView>(R.id.coverImage)
            Picasso.with(this)
                    .load(R.drawable.pc_album_cover_default)
                    .fit()
                    .into(coverImage)
        }
        // With no URL loaded, the title and cover change but the time labels, seek bar and play
        // icon keep their previous values.
        if (PLAYER.currentUrl != null) {
            mPlayedLength.text = StrUtil.durationToLength(PLAYER.currentPosition)
            mTotalLength.text = StrUtil.durationToLength(PLAYER.totalLength)
            // Example: position 30000 of 120000 gives 0.25 × 1000 = 250.
            mSeekBar.progress = (PLAYER.currentPosition / PLAYER.totalLength.toFloat() * 1000.0f).toInt()
            if (PLAYER.isPlaying) {
                mRotateAnimator.start()
                findViewById<ImageView>(R.id.playMain)
                        .setImageResource(R.drawable.ic_play_pause)
            } else {
                mRotateAnimator.end()
                findViewById<ImageView>(R.id.playMain)
                        .setImageResource(R.drawable.ic_play_start)
            }
            updateFavoriteState()
        }
    }

    /**
     * BLE 连接状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleState(event: BleConnectEvent) {
        mTopBar.isConnected = States.bleConnected
    }

    /**
     * 播放状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStateChanged(event: PlayerStateEvent) {
        // Prepared fills the total length and shows playing. Completed rewinds the bar to 0 and
        // disables it. A switched or deleted track redraws everything through updateTrackInfo.
        // Other values are ignored.
        when (event.state) {
            PlayerStateEvent.STATE_PREPARED -> {
                mTotalLength.text = StrUtil.durationToLength(PLAYER.totalLength)
                findViewById<ImageView>(R.id.playMain).setImageResource(R.drawable.ic_play_pause)
                mRotateAnimator.start()
                mSeekBar.isEnabled = true
            }
            PlayerStateEvent.STATE_COMPLETED -> {
                mRotateAnimator.end()
                findViewById<ImageView>(R.id.playMain).setImageResource(R.drawable.ic_play_start)
                mSeekBar.progress = 0
                mSeekBar.isEnabled = false
                mPlayedLength.text = "00:00"
            }
            PlayerStateEvent.TRACK_SWITCHED,
            PlayerStateEvent.CURRENT_TRACK_DELETED -> {
                updateTrackInfo()
            }
            else -> {}
        }
    }

    /**
     * 播放进度更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayProgressUpdate(event: PlayerProgressEvent) {
        // Ignores the event's contents and reads position and length straight from PLAYER, using
        // the same thousandths mapping as updateTrackInfo.
        mPlayedLength.text = StrUtil.durationToLength(PLAYER.currentPosition)
        mSeekBar.progress = (PLAYER.currentPosition / PLAYER.totalLength.toFloat() * 1000).toInt()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayModeChanged(event: PlayModeEvent) {
        updatePlayMode()
    }

    /**
     * 更新收藏按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayFavorite(event: PlayFavoriteEvent) {
        updateFavoriteState()
    }

    /**
     * 剪切歌曲
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCutMusic(event: CutMusicEvent) {
        mPopupPlaylist.notifyData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The endless cover animation would otherwise keep running and hold the cover view.
        mRotateAnimator.cancel()
        // Ends the subscription begun in onCreate, so a destroyed activity no longer receives
        // events.
        if (EVENT_BUS.isRegistered(this)) EVENT_BUS.unregister(this)
    }

    companion object {
        /**
         * Builds a plain explicit Intent with no extras; the screen reads everything it needs from
         * shared state.
         */
        fun launch(context: Context) {
            val intent = Intent(context, MediaPlayActivity::class.java)
            context.startActivity(intent)
        }
    }
}
