/*
 * Builds the store schema. getModel encodes the four entities with their properties, indexes and
 * relations into bytes, and builder wraps those bytes in a BoxStoreBuilder and registers each
 * entity's info class. The property ids given here are the same ones the Msg_, PlaylistAlbum_ and
 * PlaylistTrack_ classes pass to their Property objects, so the two sides change together.
 */
package com.daldedor.storyteller.dataobject;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
  /**
   * Each of the four entities described in getModel has its info instance registered here.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(Msg_.__INSTANCE);
    builder.entity(Playlist_.__INSTANCE);
    builder.entity(PlaylistAlbum_.__INSTANCE);
    builder.entity(PlaylistTrack_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // Each last* call names the highest id of its kind with that item's uid. Entity 4 is
    // PlaylistTrack, index 5 belongs to albumWrapperId and relation 3 is playlists, and the uid in
    // each pair repeats the one given to that item below.
    modelBuilder.lastEntityId(4, 3706794852669163991L);
    modelBuilder.lastIndexId(5, 5859568598104989240L);
    modelBuilder.lastRelationId(3, 2236989858265555247L);

    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Msg");
    // lastPropertyId repeats the entity's highest property id, here uuid with id 5. Property ids
    // need not follow declaration order.
    entityBuilder.id(1, 7670872936336644382L).lastPropertyId(5, 726551003948847783L);
    entityBuilder.flags(1);
    entityBuilder.property("uuid", PropertyType.Long).id(5, 726551003948847783L).flags(1);
    entityBuilder.property("type", PropertyType.Int).id(2, 1338704570069717994L).flags(4);
    // createTime is the only indexed Msg property, recorded as index 1.
    entityBuilder.property("createTime", PropertyType.Long).id(3, 5384342588234696727L)
        .flags(12)
        .indexId(1, 8249285684092469362L);
    entityBuilder.property("text", PropertyType.String).id(4, 9170170822158487793L);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("Playlist");
    entityBuilder.id(2, 3800016630836158550L).lastPropertyId(3, 7592733362444832213L);
    entityBuilder.flags(1);
    entityBuilder.property("uuid", PropertyType.Long).id(1, 1209922316424583986L).flags(1);
    entityBuilder.property("createTime", PropertyType.Long).id(2, 5389820758162177919L).flags(4);
    entityBuilder.property("name", PropertyType.String).id(3, 7592733362444832213L)
        .flags(8)
        .indexId(2, 756943997249616713L);
    // Playlist's tracks is relation 1 and targets entity 4, which is PlaylistTrack, by both id and
    // uid.
    entityBuilder.relation("tracks", 1, 4971375135495382475L, 4, 3706794852669163991L);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("PlaylistAlbum");
    entityBuilder.id(3, 8634854661730075311L).lastPropertyId(6, 2873863091744616675L);
    entityBuilder.flags(1);
    entityBuilder.property("uuid", PropertyType.Long).id(1, 3469079612367893507L).flags(1);
    entityBuilder.property("createTime", PropertyType.Long).id(2, 6481349607947970399L).flags(4);
    entityBuilder.property("type", PropertyType.String).id(3, 3162736024007447199L);
    entityBuilder.property("title", PropertyType.String).id(4, 4958831047186534387L);
    entityBuilder.property("cover", PropertyType.String).id(5, 8368020950524644153L);
    entityBuilder.property("id", PropertyType.String).id(6, 2873863091744616675L)
        .flags(8)
        .indexId(3, 3152525937422997522L);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("PlaylistTrack");
    entityBuilder.id(4, 3706794852669163991L).lastPropertyId(7, 5200702772285198574L);
    entityBuilder.flags(1);
    entityBuilder.property("uuid", PropertyType.Long).id(1, 2396960522600807419L).flags(1);
    entityBuilder.property("createTime", PropertyType.Long).id(2, 9110842481213267711L).flags(4);
    entityBuilder.property("title", PropertyType.String).id(3, 1429209120520370314L);
    entityBuilder.property("artist", PropertyType.String).id(7, 5200702772285198574L);
    entityBuilder.property("url", PropertyType.String).id(4, 117807906790778257L)
        .flags(8)
        .indexId(4, 9155729303751835066L);
    entityBuilder.property("length", PropertyType.String).id(5, 5133327981027683746L);
    // albumWrapperId is a Relation property that names PlaylistAlbum as its target and
    // albumWrapper as the to-one field. PlaylistAlbum has no relation entry of its own, and
    // PlaylistAlbum_.tracks reads this property from the album side.
    entityBuilder.property("albumWrapperId", "PlaylistAlbum", "albumWrapper", PropertyType.Relation)
        .id(6, 812615528367099619L)
        .flags(1548)
        .indexId(5, 5859568598104989240L);
    // Relation 3 targets entity 2, Playlist, and PlaylistTrack_.playlists passes the same id 3.
    entityBuilder.relation("playlists", 3, 2236989858265555247L, 2, 3800016630836158550L);
    entityBuilder.entityDone();

    return modelBuilder.build();
  }
}
