/*
 * Shows the current playlist in a popup and lets the user switch play mode, play a track or remove
 * one. The adapter reads PlaylistAgent.currentList on every bind, so each change made through the
 * agent is followed by notifyDataSetChanged to redraw the rows. onCreatePopupView stores rootView,
 * and init then reads it to find the header views and set up the RecyclerView. Each time the popup
 * is shown it refreshes the mode icon and text, rebinds the list and scrolls near the playing
 * track.
 */
package com.daldedor.storyteller.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.daldedor.storyteller.APP_CONTEXT
import com.daldedor.storyteller.EVENT_BUS
import com.daldedor.storyteller.R
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.dataobject.PlaylistTrack
import com.daldedor.storyteller.event.PlayModeEvent
import razerdp.basepopup.BasePopupWindow

class PlayListPopupWindow (context: Context) : BasePopupWindow(context) {
    private lateinit var rootView: View
    private lateinit var playModeIcon: ImageView
    private lateinit var playModeText: TextView
    internal lateinit var playlistSize: TextView
    private lateinit var playListView: RecyclerView
    private lateinit var playListLayoutManager: LinearLayoutManager

    /**
     * Declared before init, so it already exists when init attaches it to the RecyclerView; item
     * count and row data both come from PlaylistAgent.currentList at bind time.
     */
    internal val mListAdapter = object : RecyclerView.Adapter<PlaylistTrackViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistTrackViewHolder {
            return PlaylistTrackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup_playlist_track, parent, false))
        }

        override fun onBindViewHolder(holder: PlaylistTrackViewHolder, position: Int) {
            holder.bindData(PlaylistAgent.currentList.tracks[position], position)
        }

        override fun getItemCount(): Int {
            return PlaylistAgent.currentList.size
        }
    }

    /**
     * Reads rootView, so onCreatePopupView must already have run; otherwise the lateinit access
     * throws.
     */
    init {
        setNeedPopupFade(true)

        playModeIcon = rootView.findViewById<ImageView>(R.id.playModeIcon)
        playModeText = rootView.findViewById<TextView>(R.id.playModeText)
        playlistSize = rootView.findViewById<TextView>(R.id.playlistSize)
        playListView = rootView.findViewById(R.id.playlistView)

        playlistSize.text = "(${PlaylistAgent.currentList.size}首)"
        // The mode is switched in the agent first, so updatePlayMode and the posted PlayModeEvent
        // both see the new mode.
        playModeIcon.setOnClickListener {
            PlaylistAgent.switchPlayMode()
            updatePlayMode()
            EVENT_BUS.post(PlayModeEvent)
        }

        // Tapping the label behaves exactly like tapping the icon.
        playModeText.setOnClickListener { playModeIcon.callOnClick() }

        playListLayoutManager = LinearLayoutManager(context)
        playListView.layoutManager = playListLayoutManager
        playListView.adapter = mListAdapter
        // Flinging down while already at the top of the list closes the popup
        playListView.setOnFlingListener(object: RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                if (velocityY < 0 && !playListView.canScrollVertically(-1)) {
                    dismiss()
                    return true
                }
                return false
            }
        })


    }

    /**
     * playModeUI is a pair: first is the image resource for the icon, second is the label text.
     */
    private fun updatePlayMode() {
        val ui = PlaylistAgent.playModeUI
        playModeIcon.setImageResource(ui.first)
        playModeText.text = ui.second
    }

    /**
     * Scrolls a few rows past the playing track, in the direction where it lies, clamped to the
     * list bounds. If the first visible row is at or below the track, the target is four rows
     * above it (track 2 gives max(0, -2) = 0); otherwise it is five rows below (track 10 of 12
     * gives 15, clamped to 11). An empty list yields -1, which the check skips.
     */
    internal fun scrollToProperPosition() {
        var ideal = if (playListLayoutManager.findFirstVisibleItemPosition() >= PlaylistAgent.currentTrackPosition) {
            if (PlaylistAgent.currentTrackPosition - 4 < 0) 0 else PlaylistAgent.currentTrackPosition - 4
        } else {
            if (PlaylistAgent.currentTrackPosition + 5 < PlaylistAgent.currentList.size) PlaylistAgent.currentTrackPosition + 5 else PlaylistAgent.currentList.size - 1
        }
        if (ideal >= 0) {
            playListView.smoothScrollToPosition(ideal)
        }
    }

    override fun onCreatePopupView(): View {
        rootView = createPopupById(R.layout.unit_popup_playlist)
        return rootView
    }


    /**
     * Refreshed on every show because the mode and list may have changed through the agent while
     * the popup was hidden.
     */
    override fun showPopupWindow() {
        super.showPopupWindow()

        updatePlayMode()
        mListAdapter.notifyDataSetChanged()

        scrollToProperPosition()
    }

    fun notifyData() {
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Both views come from the popup layout; the !! throws if an id is missing.
     */
    override fun getClickToDismissView(): View {
        return findViewById(R.id.container)!!
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.content)!!
    }

    override fun initShowAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 200)

    override fun initExitAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 200)


    inner class PlaylistTrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playIndicator = itemView.findViewById<ImageView>(R.id.playingIndicator)
        val trackTitle = itemView.findViewById<TextView>(R.id.trackTitle)
        val deleteButton = itemView.findViewById<ImageView>(R.id.deleteTrack)

        // The click listeners capture position at bind time; every change rebinds all rows, so the
        // captured index matches the agent's list again.
        fun bindData(track: PlaylistTrack, position: Int) {
            if (position == PlaylistAgent.currentTrackPosition) {
                playIndicator.visibility = View.VISIBLE
                trackTitle.setTextColor(APP_CONTEXT.resources.getColor(R.color.colorPrimary))
            } else {
                playIndicator.visibility = View.GONE
                trackTitle.setTextColor(APP_CONTEXT.resources.getColor(R.color.lightBlack))
            }
            trackTitle.text = track.title
            itemView.setOnClickListener {
                PlaylistAgent.playTrack(position)
                mListAdapter.notifyDataSetChanged()

                scrollToProperPosition()
            }
            // After removal the count label is rewritten in the same format as in init, then all
            // rows rebind because the positions after the removed one shift.
            deleteButton.setOnClickListener {
                PlaylistAgent.removeTrack(position)
                playlistSize.text = "(${PlaylistAgent.currentList.size}首)"
                mListAdapter.notifyDataSetChanged()
            }
        }
    }
}
