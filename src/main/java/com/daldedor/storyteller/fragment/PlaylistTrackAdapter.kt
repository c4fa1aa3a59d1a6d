/*
 * Feeds the fragment's mTrackList to a RecyclerView, inflating each row with the fragment's
 * inflater and binding it by position. The adapter reads the list directly, so anything that
 * changes mTrackList must notify the adapter afterwards.
 */
package com.daldedor.storyteller.fragment

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.daldedor.storyteller.R

class PlaylistTrackAdapter(private val fragment: PlaylistFragment) :
        RecyclerView.Adapter<PlaylistFragment.PlaylistTrackViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistFragment.PlaylistTrackViewHolder {
        val layout = fragment.layoutInflater.inflate(R.layout.item_playlist_track, parent, false)
        // PlaylistTrackViewHolder is an inner class, so it is built on the fragment instance.
        return fragment.PlaylistTrackViewHolder(layout)
    }

    override fun onBindViewHolder(holder: PlaylistFragment.PlaylistTrackViewHolder, position: Int) {
        holder.bindData(fragment.mTrackList[position], position)
    }

    override fun getItemCount(): Int {
        return fragment.mTrackList.size
    }
}
