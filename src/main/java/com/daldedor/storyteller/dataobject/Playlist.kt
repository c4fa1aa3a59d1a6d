/*
 * An ObjectBox entity for a named, ordered list of PlaylistTrack entries, held in the to-many
 * relation tracks. For one special name literal, the add, remove and clear methods only change the
 * in-memory relation; they skip the duplicate check, the database write and the back-link. For any
 * other name they check whether the track is already in the playlist. They then write the relation
 * with applyChangesToDb and call addPlaylist or removePlaylist on the track, so both sides stay
 * linked. AlbumTrack input is first converted with toPlayListTrack.
 */
package com.daldedor.storyteller.dataobject

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany

@Entity
class Playlist {
    @Id
    var uuid: Long = 0

    @JvmField var tracks: ToMany<PlaylistTrack> = ToMany(this, Playlist_.tracks)
    @JvmField @Transient var __boxStore: BoxStore? = null
    var createTime: Long = System.currentTimeMillis()
    @Index
    var name: String = ""

    val size get() = tracks.size

    constructor()
    constructor(name: String) {
        this.name = name
    }

    fun addTrack(index:Int, track: AlbumTrack): Boolean {
        // For the special name, the track always goes to position 0 whatever index is given, and
        // it is added even if it is already in the list.
        if (this.name == "\u9ed8\u8ba4\u5217\u8868"){
            tracks.add(0, PlaylistTrack(track))
            return true
        }

        val trackPlaylist = track.toPlayListTrack()
        // A track whose url PlaylistAgent already finds in a playlist of this name is not added,
        // and the caller gets false.
        if (!PlaylistAgent.isInPlaylist(track.url, this.name)){
            this.tracks.add(index, trackPlaylist)
            this.tracks.applyChangesToDb()
            trackPlaylist.addPlaylist(this)
            return true
        }
        return false
    }

    fun addTrack(index:Int, track: PlaylistTrack): Boolean {
        if (this.name == "\u9ed8\u8ba4\u5217\u8868"){
            tracks.add(0, track)
            return true
        }

        // An already stored PlaylistTrack with the same url is reused, so the relation points at
        // that existing row.
        var trackPlaylist = PlaylistTrackAgent.find(track.url)
        if (trackPlaylist == null){
            trackPlaylist = track
        }

        if (!PlaylistAgent.isInPlaylist(track.url, this.name)){
            this.tracks.add(index, trackPlaylist)
            this.tracks.applyChangesToDb()
            trackPlaylist.addPlaylist(this)
            return true
        }
        return false
    }

    fun addTracks(index: Int, trackList:List<AlbumTrack>){

        if (this.name == "\u9ed8\u8ba4\u5217\u8868"){
            this.tracks.addAll( trackList.map { PlaylistTrack(it) })
        }else{
            // Inserted in reverse so the tracks keep their order at the given index
            trackList.asReversed().forEach {
                val trackPlaylist = it.toPlayListTrack()
                // Here membership is read from the track's own playlists by name, not through
                // PlaylistAgent.
                if (trackPlaylist.playlists.filter { playlist -> playlist.name == this.name }.isEmpty()){
                    this.tracks.add(index, trackPlaylist)
                    // A uuid of 0 means the track has not been stored yet, so the changes are
                    // written at once before the track links back to this playlist.
                    if (trackPlaylist.uuid == 0L){
                        this.tracks.applyChangesToDb()
                    }
                    trackPlaylist.addPlaylist(this)
                }
            }
            this.tracks.applyChangesToDb()
        }
    }



    fun removeTrack(track: PlaylistTrack){
        if (this.name == "\u9ed8\u8ba4\u5217\u8868"){
            this.tracks.remove(track)
            return
        }
        // removeById needs a stored id, so a track without one is looked up by url; if that lookup
        // fails, the given track is used as it is.
        var trackPlaylist = if (track.uuid == 0L) { PlaylistTrackAgent.find(track.url) }else{ track }
        if (trackPlaylist == null) { trackPlaylist = track }
        // The back-link is removed only when the relation actually held a track with that id.
        if (this.tracks.removeById(trackPlaylist.uuid) != null){
            this.tracks.applyChangesToDb()
            trackPlaylist.removePlaylist(this)
        }
    }

    fun removeTrack(position: Int) {
        if (this.name == "\u9ed8\u8ba4\u5217\u8868"){
            this.tracks.removeAt(position)
            return
        }
        this.tracks.removeAt(position).removePlaylist(this)
        this.tracks.applyChangesToDb()
    }

    fun removeTracks(trackList:List<AlbumTrack>){
        trackList.forEach {
            val track = it.toPlayListTrack()
            // Only tracks whose converted uuid matches an entry in the relation are removed and
            // unlinked.
            if (this.tracks.removeById(track.uuid) != null){
                track.removePlaylist(this)
            }
        }
        this.tracks.applyChangesToDb()
    }

    fun clearList(){
        if (this.name == "\u9ed8\u8ba4\u5217\u8868"){
            this.tracks.clear()
            return
        }

        // Each track is unlinked before clearing, because clear drops the references needed for
        // removePlaylist.
        this.tracks.forEach { it.removePlaylist(this) }
        this.tracks.clear()
        this.tracks.applyChangesToDb()
    }
}
