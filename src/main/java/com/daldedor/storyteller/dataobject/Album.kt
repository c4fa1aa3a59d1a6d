/*
 * Serializable album record; toPlaylistAlbum reuses a PlaylistAlbum found by id, else wraps this
 * album.
 */
package com.daldedor.storyteller.dataobject

import java.io.Serializable

data class Album(
    val type: String,
    val title: String,
    val cover: String,
    val id: String) : Serializable {
    fun toPlaylistAlbum(): PlaylistAlbum = PlaylistAlbumAgent.find(id) ?: PlaylistAlbum(this)
}
