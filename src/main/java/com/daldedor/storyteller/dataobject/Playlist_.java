/*
 * Describes the Playlist entity to ObjectBox: its name and id, three stored properties, how to
 * read an object's id, how cursors are made, and a to-many link to PlaylistTrack. The getters
 * below just return these static fields, so every caller sees the same metadata objects.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class Playlist_ implements EntityInfo<Playlist> {

    public static final String __DB_NAME = "Playlist";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Playlist";

    public static final Class<Playlist> __ENTITY_CLASS = Playlist.class;

    public static final CursorFactory<Playlist> __CURSOR_FACTORY = new PlaylistCursor.Factory();
    /**
     * Uses the uuid field as the object id, matching the id property.
     */
    @Internal
    static final PlaylistIdGetter __ID_GETTER = new PlaylistIdGetter();

    /**
     * Must stay above the properties and relation, which take this instance as owner; static
     * fields initialize in order, so moving it lower hands them null.
     */
    public final static Playlist_ __INSTANCE = new Playlist_();

    /**
     * The true flag marks uuid as the id property; ordinals 0 to 2 follow the order of
     * __ALL_PROPERTIES.
     */
    public final static Property<Playlist> uuid = new Property<>(__INSTANCE, 0, 1, long.class, "uuid", true, "uuid");

    public final static Property<Playlist> createTime = new Property<>(__INSTANCE, 1, 2, long.class, "createTime");

    public final static Property<Playlist> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<Playlist>[] __ALL_PROPERTIES = new Property[]{
        uuid,
        createTime,
        name
    };

    public final static Property<Playlist> __ID_PROPERTY = uuid;

    /** See {@link Playlist#tracks}. */
    public final static RelationInfo<Playlist, PlaylistTrack> tracks = new RelationInfo<>(
            __INSTANCE, PlaylistTrack_.__INSTANCE,
            new ToManyGetter<Playlist>() {
                // Returns the playlist's tracks field itself, so ObjectBox works on that list; the
                // trailing 1 is this relation's id.
                @Override
                public List<PlaylistTrack> getToMany(Playlist entity) {
                    return entity.tracks;
                }
            }, 1);

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Playlist> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Playlist>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Playlist> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Playlist> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Playlist> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class PlaylistIdGetter implements IdGetter<Playlist> {
        @Override
        public long getId(Playlist object) {
            return object.getUuid();
        }
    }

}
