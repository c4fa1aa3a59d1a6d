/*
 * Track tied to its album; toPlayListTrack reuses a PlaylistTrack found by url, else wraps this
 * track.
 */
package com.daldedor.storyteller.dataobject

data class AlbumTrack(val title: String, val artist: String, val url: String, val length: String, val album: Album) {
    fun toPlayListTrack(): PlaylistTrack = PlaylistTrackAgent.find(url) ?: PlaylistTrack(this)
}
