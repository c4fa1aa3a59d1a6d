/*
 * ObjectBox entity for a track kept in playlists, copied from an AlbumTrack with its album
 * converted through toPlaylistAlbum. A track links to many Playlist rows through a ToMany and to
 * one PlaylistAlbum through a ToOne, which the album property reads and writes. addPlaylist and
 * removePlaylist edit the ToMany and write the relation to the database straight away, without a
 * separate put of the track.
 */
package com.daldedor.storyteller.dataobject

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
class PlaylistTrack() {
    @Id
    var uuid: Long = 0
    @JvmField var playlists: ToMany<Playlist> = ToMany(this, PlaylistTrack_.playlists)
    @JvmField var albumWrapper: ToOne<PlaylistAlbum> = ToOne(this, PlaylistTrack_.albumWrapper)
    /**
     * ObjectBox sets this when the entity is put or loaded, and the relation objects need it to
     * write changes.
     */
    @JvmField @Transient var __boxStore: BoxStore? = null
    var createTime: Long = System.currentTimeMillis()
    lateinit var title: String
    lateinit var artist: String
    /**
     * Indexed because PlaylistTrackAgent.find looks tracks up by url.
     */
    @Index
    lateinit var url: String
    lateinit var length: String

    constructor(track: AlbumTrack) : this() {
        title = track.title
        artist = track.artist
        url = track.url
        length = track.length
        album = track.album.toPlaylistAlbum()
    }

    var album: PlaylistAlbum
        get() = albumWrapper.target

        set(value) {
            albumWrapper.target = value
        }

    fun addPlaylist(playlist: Playlist) {
        // The relation is written only when add reports a change.
        if (playlists.add(playlist)) {
            playlists.applyChangesToDb()
        }
    }

    fun removePlaylist(playlist: Playlist) {
        playlists.reset() // force to read from DB for removeById
        // A null result means the playlist was not linked, so nothing is written.
        if (playlists.removeById(playlist.uuid) != null) {
            playlists.applyChangesToDb()
        }
    }
}
