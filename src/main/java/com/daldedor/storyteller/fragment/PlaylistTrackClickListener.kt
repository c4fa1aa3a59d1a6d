/*
 * On a tap on a track row, makes the fragment's playlist the current one, starts the tapped track
 * at its index there, then opens the player screen.
 */
package com.daldedor.storyteller.fragment

import android.view.View

import com.daldedor.storyteller.activity.MediaPlayActivity
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.dataobject.PlaylistTrack

class PlaylistTrackClickListener(private val fragment: PlaylistFragment, private val track: PlaylistTrack) :
        View.OnClickListener {

    override fun onClick(v: View) {
        PlaylistAgent.setCurrentList(fragment.mPlaylistName)
        // indexOf compares with equals and returns -1 if the track is not in the list.
        PlaylistAgent.playTrack(PlaylistAgent.currentList.tracks.indexOf(track))
        MediaPlayActivity.launch(fragment.context!!)
    }
}
