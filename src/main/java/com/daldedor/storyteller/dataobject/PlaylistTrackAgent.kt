/*
 * Singleton around the PlaylistTrack box. init must run once BOX_STORE is set and before find or
 * clearUnused, because both lateinit fields are assigned there. init also removes orphaned tracks
 * at once.
 */
package com.daldedor.storyteller.dataobject

import com.daldedor.storyteller.BOX_STORE
import io.objectbox.Box
import io.objectbox.query.Query
import io.objectbox.query.QueryFilter

object PlaylistTrackAgent {
    private lateinit var mTrackBox: Box<PlaylistTrack>
    private lateinit var mQueryTrack: Query<PlaylistTrack>

    fun init() {
        mTrackBox = BOX_STORE!!.boxFor(PlaylistTrack::class.java)
        // The url value here is a placeholder, since find replaces it through setParameter on each
        // call.
        mQueryTrack = mTrackBox.query().equal(PlaylistTrack_.url, "").build()
        clearUnused()
    }

    fun find(trackUrl: String): PlaylistTrack? {
        // Returns null when no track matches; ObjectBox findUnique throws if several tracks share
        // the url.
        return mQueryTrack.setParameter(PlaylistTrack_.url, trackUrl).findUnique()
    }

    // removes tracks that no longer belong to any playlist
    fun clearUnused() {
        mTrackBox.remove(
                mTrackBox.query().filter(QueryFilter { track -> track.playlists.isEmpty() }).build().find())
    }
}
