/*
 * Writes PlaylistAlbum objects into the store. It uses two native collect calls, records the
 * assigned id on the entity, attaches the entity to the store, and then applies pending changes to
 * its tracks list. Property ids come from PlaylistAlbum_, and Factory lets that class create the
 * cursor.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "PlaylistAlbum" entity.
 */
public final class PlaylistAlbumCursor extends Cursor<PlaylistAlbum> {
    private static final PlaylistAlbum_.PlaylistAlbumIdGetter ID_GETTER = PlaylistAlbum_.__ID_GETTER;
    private final static int __ID_createTime = PlaylistAlbum_.createTime.id;
    private final static int __ID_type = PlaylistAlbum_.type.id;
    private final static int __ID_title = PlaylistAlbum_.title.id;
    private final static int __ID_cover = PlaylistAlbum_.cover.id;
    private final static int __ID_id = PlaylistAlbum_.id.id;

    public PlaylistAlbumCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaylistAlbum_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlaylistAlbum entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Attaches the entity to this cursor's box store.
     */
    private void attachEntity(PlaylistAlbum entity) {
        // Gives the entity a reference to the store, so its relation fields have a store to work
        // through after put.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Puts the given PlaylistAlbum in the database and applies pending changes of its tracks.
     */
    @Override
    public final long put(PlaylistAlbum entity) {
        String type = entity.type;
        // A null string gets property id 0, so collect skips it. The same holds for title, cover
        // and id below.
        int __id4 = type != null ? __ID_type : 0;
        String title = entity.title;
        int __id5 = title != null ? __ID_title : 0;
        String cover = entity.cover;
        int __id6 = cover != null ? __ID_cover : 0;
        String id = entity.id;
        int __id7 = id != null ? __ID_id : 0;

        // The four strings fill one call with flag 1 and id 0, which opens the record. The next
        // call carries the real id, createTime and flag 2, closes the record and returns the id.
        collect400000(cursor, 0, 1, __id4, type, __id5, title, __id6, cover, __id7, id);
        long __assignedId = collect004000(cursor, entity.getUuid(), 2, __ID_createTime, entity.getCreateTime(), 0, 0, 0, 0, 0, 0);
        entity.setUuid(__assignedId);
        attachEntity(entity);

        // Runs after setUuid so the album's id is known when changes to its tracks are applied.
        checkApplyToManyToDb(entity.tracks, PlaylistTrack.class);

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<PlaylistAlbum> {
        @Override
        public Cursor<PlaylistAlbum> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaylistAlbumCursor(tx, cursor, boxStore);
        }
    }
}
