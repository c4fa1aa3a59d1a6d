/*
 * Writes PlaylistTrack objects into the store. put first stores a pending album target through a
 * PlaylistAlbum cursor, then writes the track, including the album's id, in two collect calls. It
 * then records the assigned id, attaches the entity and applies pending changes to its playlists
 * list. Property ids come from PlaylistTrack_, and Factory creates the cursor.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor implementation for "PlaylistTrack" entity.
 */
public final class PlaylistTrackCursor extends Cursor<PlaylistTrack> {
    private static final PlaylistTrack_.PlaylistTrackIdGetter ID_GETTER = PlaylistTrack_.__ID_GETTER;
    private final static int __ID_createTime = PlaylistTrack_.createTime.id;
    private final static int __ID_title = PlaylistTrack_.title.id;
    private final static int __ID_artist = PlaylistTrack_.artist.id;
    private final static int __ID_url = PlaylistTrack_.url.id;
    private final static int __ID_length = PlaylistTrack_.length.id;
    private final static int __ID_albumWrapperId = PlaylistTrack_.albumWrapperId.id;

    public PlaylistTrackCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaylistTrack_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlaylistTrack entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Attaches the entity to this cursor's box store.
     */
    private void attachEntity(PlaylistTrack entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Puts the given PlaylistTrack in the database, putting a pending album target first
     * and applying pending changes of its playlists afterwards.
     */
    @Override
    public final long put(PlaylistTrack entity) {
        ToOne<PlaylistAlbum> album = entity.albumWrapper;
        // When the album behind albumWrapper still has to be put, it is stored first. That way
        // getTargetId below returns its id instead of pointing the track at an album that is not
        // yet saved.
        if (album != null && album.internalRequiresPutTarget()) {
            Cursor<PlaylistAlbum> targetCursor = getRelationTargetCursor(PlaylistAlbum.class);
            try {
                album.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally, so the extra cursor is released even if putting the album
                // throws.
                targetCursor.close();
            }
        }

        String title = entity.title;
        int __id6 = title != null ? __ID_title : 0;
        String artist = entity.artist;
        int __id7 = artist != null ? __ID_artist : 0;
        String url = entity.url;
        int __id8 = url != null ? __ID_url : 0;
        String length = entity.length;
        int __id9 = length != null ? __ID_length : 0;

        // Flag 1 with id 0 opens the record with the four strings, and a null string gets property
        // id 0 and is skipped.
        collect400000(cursor, 0, 1, __id6, title, __id7, artist, __id8, url, __id9, length);
        // Flag 2 closes the record with createTime and the album id taken from albumWrapper, then
        // returns the track's id.
        long __id10 = collect313311(cursor, entity.getUuid(), 2, 0, null, 0, null, 0, null, 0, null, __ID_createTime, entity.getCreateTime(), __ID_albumWrapperId, entity.albumWrapper.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setUuid(__id10);

        attachEntity(entity);

        // Runs after setUuid so the track's id is known when its playlist links are written.
        checkApplyToManyToDb(entity.playlists, Playlist.class);

        return __id10;
    }

    @Internal
    static final class Factory implements CursorFactory<PlaylistTrack> {
        @Override
        public Cursor<PlaylistTrack> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaylistTrackCursor(tx, cursor, boxStore);
        }
    }
}
