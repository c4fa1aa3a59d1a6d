/*
 * Writes Msg objects into the store. put reads the entity's fields and hands them to one native
 * collect call, keyed by property ids taken from Msg_, then copies the id that call returns back
 * into the entity. Factory lets Msg_ create this cursor for a transaction.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Msg" entity.
 */
public final class MsgCursor extends Cursor<Msg> {
    private static final Msg_.MsgIdGetter ID_GETTER = Msg_.__ID_GETTER;
    private final static int __ID_type = Msg_.type.id;
    private final static int __ID_createTime = Msg_.createTime.id;
    private final static int __ID_text = Msg_.text.id;

    public MsgCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Msg_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Msg entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given Msg in the database.
     */
    @Override
    public final long put(Msg entity) {
        String text = entity.getText();
        // A property id of 0 makes collect skip that slot, so a null text is left out of the
        // record instead of being written.
        int __id4 = text != null ? __ID_text : 0;

        // Flag 3 makes this single call both open and close the record. The other cursors split a
        // put into a call with flag 1 and a later call with flag 2.
        long __assignedId = collect313311(cursor, entity.getUuid(),
                3, __id4, text, 0, null, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(),
                __ID_type, entity.getType(),
                0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);

        // The id collect returns is written back, so a later put of the same object updates its
        // record instead of adding a new one.
        entity.setUuid(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Msg> {
        @Override
        public Cursor<Msg> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MsgCursor(tx, cursor, boxStore);
        }
    }
}
