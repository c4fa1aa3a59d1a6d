/*
 * ObjectBox entity holding an album's type, title, cover and id for playlist use, stamped with its
 * creation time. Its tracks are the PlaylistTrack rows whose albumWrapper relation points here.
 */
package com.daldedor.storyteller.dataobject

import io.objectbox.annotation.Backlink
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany

@Entity
class PlaylistAlbum {
    @Id
    var uuid = 0L
    lateinit var type: String
    lateinit var title: String
    lateinit var cover: String
    @Index
    lateinit var id: String
    @Backlink(to = "albumWrapper")
    @JvmField var tracks: ToMany<PlaylistTrack> = ToMany(this, PlaylistAlbum_.tracks)
    /**
     * ObjectBox fills this in so the tracks relation can load.
     */
    @JvmField @Transient var __boxStore: BoxStore? = null
    var createTime: Long

    constructor() {
        createTime = System.currentTimeMillis()
    }

    constructor(album: Album): this() {
        type = album.type
        title = album.title
        cover = album.cover
        id = album.id
    }

}
