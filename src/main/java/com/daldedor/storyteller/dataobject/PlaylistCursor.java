/*
 * Writes Playlist objects into the store with one native collect call. It sets the returned id on
 * the entity, attaches the entity to the store, and then applies pending changes to its tracks
 * list. Property ids come from Playlist_, and Factory builds the cursor for a transaction.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Playlist" entity.
 */
public final class PlaylistCursor extends Cursor<Playlist> {
    private static final Playlist_.PlaylistIdGetter ID_GETTER = Playlist_.__ID_GETTER;
    private final static int __ID_createTime = Playlist_.createTime.id;
    private final static int __ID_name = Playlist_.name.id;

    public PlaylistCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Playlist_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Playlist entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Attaches the entity to this cursor's box store.
     */
    private void attachEntity(Playlist entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Puts the given Playlist in the database and applies pending changes of its tracks.
     */
    @Override
    public final long put(Playlist entity) {
        String name = entity.getName();
        // Property id 0 for a null name makes collect skip that slot.
        int __id4 = name != null ? __ID_name : 0;

        // Flag 3 makes this one call both open and close the record. Only name and createTime are
        // filled, and every other slot passes property id 0.
        long __assignedId = collect313311(cursor, entity.getUuid(), 3, __id4, name, 0, null, 0, null, 0, null, __ID_createTime, entity.getCreateTime(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.setUuid(__assignedId);
        attachEntity(entity);

        // Comes after setUuid so the playlist's id is known when its track links are written.
        checkApplyToManyToDb(entity.tracks, PlaylistTrack.class);

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Playlist> {
        @Override
        public Cursor<Playlist> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaylistCursor(tx, cursor, boxStore);
        }
    }
}
