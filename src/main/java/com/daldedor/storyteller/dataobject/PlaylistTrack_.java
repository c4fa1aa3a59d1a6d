/*
 * Describes the PlaylistTrack entity to the store: entity id 4, seven properties keyed by the ids
 * in MyObjectBox, uuid as the id, the id reader and the cursor factory. It defines two relations.
 * albumWrapper is a to-one to PlaylistAlbum whose target id is kept in albumWrapperId, and
 * playlists is a to-many to Playlist identified by relation id 3. PlaylistTrackCursor reads its
 * property ids here, and PlaylistAlbum_ builds its tracks relation on albumWrapperId.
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
 * Properties for entity "PlaylistTrack".
 */
public final class PlaylistTrack_ implements EntityInfo<PlaylistTrack> {

    public static final String __ENTITY_NAME = "PlaylistTrack";
    public static final String __DB_NAME = "PlaylistTrack";
    public static final int __ENTITY_ID = 4;
    public static final Class<PlaylistTrack> __ENTITY_CLASS = PlaylistTrack.class;
    public static final CursorFactory<PlaylistTrack> __CURSOR_FACTORY = new PlaylistTrackCursor.Factory();
    @Internal
    static final PlaylistTrackIdGetter __ID_GETTER = new PlaylistTrackIdGetter();
    /**
     * Declared before the properties and relations below, because those static fields initialize
     * in order and each of them takes __INSTANCE.
     */
    public final static PlaylistTrack_ __INSTANCE = new PlaylistTrack_();
    public static final Property<PlaylistTrack> uuid =
            new Property<>(__INSTANCE, 0, 1, Long.TYPE, "uuid", true, "uuid");
    public static final Property<PlaylistTrack> createTime =
            new Property<>(__INSTANCE, 1, 2, Long.TYPE, "createTime");
    public static final Property<PlaylistTrack> title =
            new Property<>(__INSTANCE, 2, 3, String.class, "title");
    /**
     * Position and property id differ from here on: artist is at position 3 but has model id 7,
     * and url and length keep ids 4 and 5. The second and third arguments are therefore not
     * interchangeable.
     */
    public static final Property<PlaylistTrack> artist =
            new Property<>(__INSTANCE, 3, 7, String.class, "artist");
    public static final Property<PlaylistTrack> url =
            new Property<>(__INSTANCE, 4, 4, String.class, "url");
    public static final Property<PlaylistTrack> length =
            new Property<>(__INSTANCE, 5, 5, String.class, "length");
    /**
     * Holds the id of the album that albumWrapper points to. PlaylistTrackCursor writes
     * albumWrapper.getTargetId() into this slot.
     */
    public static final Property<PlaylistTrack> albumWrapperId =
            new Property<>(__INSTANCE, 6, 6, Long.TYPE, "albumWrapperId", true);
    public static final Property<PlaylistTrack>[] __ALL_PROPERTIES = new Property[]{
            uuid,
            createTime,
            title,
            artist,
            url,
            length,
            albumWrapperId
    };
    public static final Property<PlaylistTrack> __ID_PROPERTY = uuid;

    // to-one relation properties
    public static final RelationInfo<PlaylistTrack, PlaylistAlbum> albumWrapper = new RelationInfo<>(__INSTANCE,
            PlaylistAlbum_.__INSTANCE,
            albumWrapperId,
            new ToOneGetter<PlaylistTrack>() {
                @Override
                public ToOne<PlaylistAlbum> getToOne(PlaylistTrack entity) {
                    // This to-one and PlaylistAlbum_.tracks both read the same albumWrapper field.
                    return entity.albumWrapper;
                }
            }
    );
    /**
     * The trailing 3 is the relation id of playlists in MyObjectBox, which targets entity 2,
     * Playlist.
     */
    public static final RelationInfo<PlaylistTrack, Playlist> playlists = new RelationInfo<>(__INSTANCE,
            Playlist_.__INSTANCE,
            new ToManyGetter<PlaylistTrack>() {
                @Override
                public List<Playlist> getToMany(PlaylistTrack entity) {
                    return entity.playlists;
                }
            },
            3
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
    public Class<PlaylistTrack> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PlaylistTrack>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlaylistTrack> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlaylistTrack> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlaylistTrack> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Uses uuid as the id, matching __ID_PROPERTY.
     */
    @Internal
    static final class PlaylistTrackIdGetter implements IdGetter<PlaylistTrack> {
        @Override
        public long getId(PlaylistTrack object) {
            return object.getUuid();
        }
    }

}
