/*
 * Describes the Msg entity to the store: its name and entity id, its four properties with their
 * model ids, which property is the id, how to read that id and how to build a cursor. MsgCursor
 * takes its property ids from the constants here, and MyObjectBox registers __INSTANCE with the
 * store builder.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Msg".
 */
public final class Msg_ implements EntityInfo<Msg> {

    public static final String __ENTITY_NAME = "Msg";
    public static final String __DB_NAME = "Msg";
    public static final int __ENTITY_ID = 1;
    public static final Class<Msg> __ENTITY_CLASS = Msg.class;
    public static final CursorFactory<Msg> __CURSOR_FACTORY = new MsgCursor.Factory();
    @Internal
    static final MsgIdGetter __ID_GETTER = new MsgIdGetter();
    public final static Msg_ __INSTANCE = new Msg_();
    /**
     * The third argument is the property id and must match the model in MyObjectBox, where uuid is
     * property 5 and type, createTime and text are 2, 3 and 4. The second argument is the position
     * in __ALL_PROPERTIES.
     */
    public static final Property<Msg> uuid =
            new Property<>(__INSTANCE, 0, 5, Long.TYPE, "uuid", true, "uuid");
    public static final Property<Msg> type =
            new Property<>(__INSTANCE, 1, 2, Integer.TYPE, "type");
    public static final Property<Msg> createTime =
            new Property<>(__INSTANCE, 2, 3, Long.TYPE, "createTime");
    public static final Property<Msg> text =
            new Property<>(__INSTANCE, 3, 4, String.class, "text");

    public static final Property<Msg>[] __ALL_PROPERTIES = new Property[]{
            uuid,
            type,
            createTime,
            text
    };
    public static final Property<Msg> __ID_PROPERTY = uuid;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Msg> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Msg>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Msg> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Msg> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Msg> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id from uuid, the same property set as __ID_PROPERTY.
     */
    @Internal
    static final class MsgIdGetter implements IdGetter<Msg> {
        @Override
        public long getId(Msg object) {
            return object.getUuid();
        }
    }

}
