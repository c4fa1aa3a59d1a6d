/*
 * Describes the PlaylistAlbum entity to the store: entity id 3, six properties keyed by the ids
 * used in MyObjectBox, uuid as the id property, the id reader and the cursor factory. It also
 * defines tracks, a to-many relation to PlaylistTrack that is backed by the albumWrapperId
 * property on each track instead of by a relation entry of the album. PlaylistAlbumCursor reads
 * its property ids here, and MyObjectBox registers __INSTANCE.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "PlaylistAlbum".
 */
public final class PlaylistAlbum_ implements EntityInfo<PlaylistAlbum> {

    public static final String __ENTITY_NAME = "PlaylistAlbum";
    public static final String __DB_NAME = "PlaylistAlbum";
    public static final int __ENTITY_ID = 3;
    public static final Class<PlaylistAlbum> __ENTITY_CLASS = PlaylistAlbum.class;
    public static final CursorFactory<PlaylistAlbum> __CURSOR_FACTORY = new PlaylistAlbumCursor.Factory();
    @Internal
    static final PlaylistAlbumIdGetter __ID_GETTER = new PlaylistAlbumIdGetter();
    /**
     * __INSTANCE is declared before the Property and RelationInfo fields below because static
     * fields initialize in order and each of them receives it. Declared later, they would receive
     * null.
     */
    public final static PlaylistAlbum_ __INSTANCE = new PlaylistAlbum_();
    /**
     * The arguments are the position in __ALL_PROPERTIES, the model property id, the type and the
     * name. For this entity the two numbers run 0 to 5 and 1 to 6 in step.
     */
    public static final Property<PlaylistAlbum> uuid =
            new Property<>(__INSTANCE, 0, 1, Long.TYPE, "uuid", true, "uuid");
    public static final Property<PlaylistAlbum> createTime =
            new Property<>(__INSTANCE, 1, 2, Long.TYPE, "createTime");
    public static final Property<PlaylistAlbum> type =
            new Property<>(__INSTANCE, 2, 3, String.class, "type");
    public static final Property<PlaylistAlbum> title =
            new Property<>(__INSTANCE, 3, 4, String.class, "title");
    public static final Property<PlaylistAlbum> cover =
            new Property<>(__INSTANCE, 4, 5, String.class, "cover");
    public static final Property<PlaylistAlbum> id =
            new Property<>(__INSTANCE, 5, 6, String.class, "id");
    public static final Property<PlaylistAlbum>[] __ALL_PROPERTIES = new Property[]{
            uuid,
            createTime,
            type,
            title,
            cover,
            id
    };
    public static final Property<PlaylistAlbum> __ID_PROPERTY = uuid;

    /**
     * The first getter returns the album's own track list. The albumWrapperId property and the
     * ToOne getter name the track-side link that this list mirrors, so an album's tracks are those
     * whose stored album id equals its uuid.
     */
    public static final RelationInfo<PlaylistAlbum, PlaylistTrack> tracks = new RelationInfo<>(__INSTANCE,
            PlaylistTrack_.__INSTANCE,
            new ToManyGetter<PlaylistAlbum>() {
                @Override
                public List<PlaylistTrack> getToMany(PlaylistAlbum entity) {
                    return entity.tracks;
                }
            },
            PlaylistTrack_.albumWrapperId,
            new ToOneGetter<PlaylistTrack>() {
                @Override
                public ToOne<PlaylistAlbum> getToOne(PlaylistTrack entity) {
                    return entity.albumWrapper;
                }
            }
    );

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<PlaylistAlbum> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PlaylistAlbum>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlaylistAlbum> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlaylistAlbum> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlaylistAlbum> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Uses uuid as the id, the property set as __ID_PROPERTY.
     */
    @Internal
    static final class PlaylistAlbumIdGetter implements IdGetter<PlaylistAlbum> {
        @Override
        public long getId(PlaylistAlbum object) {
            return object.getUuid();
        }
    }

}
