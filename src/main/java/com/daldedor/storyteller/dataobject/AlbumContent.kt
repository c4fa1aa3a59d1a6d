/*
 * Holds an album's title, type, cover, intro text and ordered track list.
 */
package com.daldedor.storyteller.dataobject

data class AlbumContent(
    val title: String,
    val type: String,
    val cover: String,
    val intro: String,
    val tracks: List<AlbumTrack>
)
