/*
 * On a tap, removes the track from the stored playlist and from the fragment's displayed list,
 * tells the agent if it was the playing track, then redraws the list.
 */
package com.daldedor.storyteller.fragment

import android.view.View

import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.dataobject.PlaylistTrack

class PlaylistTrackRemoveListener(private val fragment: PlaylistFragment, private val track: PlaylistTrack, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        PlaylistAgent.getList(fragment.mPlaylistName).removeTrack(track)
        // position is the index captured at bind time, so it must still point at this track in
        // mTrackList.
        fragment.mTrackList.removeAt(position)
        if (PLAYER.currentUrl == track.url) {
            PlaylistAgent.notifyPlayingTrackRemoved()
        }

        // A full rebind gives every remaining row a listener with its new, shifted position.
        fragment.mAdapter.notifyDataSetChanged()
    }
}
