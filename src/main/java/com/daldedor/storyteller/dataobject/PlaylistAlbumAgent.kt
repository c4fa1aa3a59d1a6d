/*
 * Looks up stored PlaylistAlbum rows by id through one prepared query. At init it deletes albums
 * left with no tracks. init must run before find, since it sets both lateinit fields.
 */
package com.daldedor.storyteller.dataobject

import com.daldedor.storyteller.BOX_STORE
import io.objectbox.Box
import io.objectbox.query.Query

object PlaylistAlbumAgent {
    private lateinit var mAlbumBox: Box<PlaylistAlbum>
    private lateinit var mQueryAlbum: Query<PlaylistAlbum>

    fun init() {
        mAlbumBox = BOX_STORE!!.boxFor(PlaylistAlbum::class.java)
        mQueryAlbum =
            mAlbumBox.query().equal(PlaylistAlbum_.id, "").build()
        clearUnused()
    }

    fun find(albumId: String): PlaylistAlbum? {
        return mQueryAlbum.setParameter(PlaylistAlbum_.id, albumId).findUnique()
    }

    fun clearUnused() {
        mAlbumBox.remove(mAlbumBox.query().filter { it.tracks.isEmpty() }.build().find())
    }
}
