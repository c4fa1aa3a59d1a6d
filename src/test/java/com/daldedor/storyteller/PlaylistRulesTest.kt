/*
 * Checks PlaylistAgent's rules directly, without screens. It covers how each play mode picks the
 * next track, how removals move the current position, and what the favourites list stores. The
 * three tracks are shared fixtures: a and b in album 1003, c in album 2001. restart() is how a
 * test checks what survives, by reading it back afterwards.
 */
package com.daldedor.storyteller

import com.daldedor.storyteller.FavouritesTest.Companion.restart
import com.daldedor.storyteller.FavouritesTest.Companion.track
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.dataobject.PlaylistAgent.PLAYMODE_ORDERED
import com.daldedor.storyteller.dataobject.PlaylistAgent.PLAYMODE_ORDERED_LOOP
import com.daldedor.storyteller.dataobject.PlaylistAgent.PLAYMODE_RANDOM
import com.daldedor.storyteller.dataobject.PlaylistAgent.PLAYMODE_SINGLE_LOOP
import com.daldedor.storyteller.dataobject.PlaylistAlbumAgent
import com.daldedor.storyteller.dataobject.PlaylistTrackAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** PlaylistAgent's play-mode rules and the favourites list's add/remove rules on ObjectBox. */
@RunWith(RobolectricTestRunner::class)
class PlaylistRulesTest {

    @Before
    fun setUp() = Host.setUp()

    private val a = track("a", "1003", "故事")
    /**
     * b gets a url of its own, so it counts as a different track from a in the same album.
     */
    private val b = track("b", "1003", "故事").copy(url = "http://albums.vendor.example/media/audio/1003_2.wav")
    private val c = track("c", "2001", "儿歌")

    @Test
    fun playModeRules() {
        PlaylistAgent.setCurrentList(PlaylistAgent.LIST_DEFAULT)
        PlaylistAgent.currentList.addTracks(0, listOf(a, b, c))
        // mode, position, step -> position played next (null: refused)
        fun step(mode: Int, from: Int, move: () -> Boolean): Int? {
            PlaylistAgent.playMode = mode
            PlaylistAgent.playTrack(from)
            return if (move()) PlaylistAgent.currentTrackPosition else null
        }
        val next = { PlaylistAgent.playNext(false) }
        val auto = { PlaylistAgent.playNext(true) }
        val previous = { PlaylistAgent.playPrevious() }
        // Ordered: a manual next moves on. At the last track both next and completion (auto) stop,
        // and previous stops at the first.
        assertEquals(listOf(2, null, null, null),
                listOf(step(PLAYMODE_ORDERED, 1, next), step(PLAYMODE_ORDERED, 2, next), step(PLAYMODE_ORDERED, 2, auto), step(PLAYMODE_ORDERED, 0, previous)))
        // Ordered loop wraps both ways: 2 → 0 forward and 0 → 2 back.
        assertEquals(listOf(0, 0, 2),
                listOf(step(PLAYMODE_ORDERED_LOOP, 2, next), step(PLAYMODE_ORDERED_LOOP, 2, auto), step(PLAYMODE_ORDERED_LOOP, 0, previous)))
        // Single loop repeats only on completion; a manual next moves on as in ordered play and
        // still stops at the end.
        assertEquals(listOf(1, 2, null, null),
                listOf(step(PLAYMODE_SINGLE_LOOP, 1, auto), step(PLAYMODE_SINGLE_LOOP, 1, next), step(PLAYMODE_SINGLE_LOOP, 2, next), step(PLAYMODE_SINGLE_LOOP, 0, previous)))
        // Random only promises some row of the list.
        assertTrue(step(PLAYMODE_RANDOM, 2, next) in 0..2)

        // removing the playing row steps back so that "next" lands on the row that slid into its place
        PlaylistAgent.playMode = PLAYMODE_ORDERED
        PlaylistAgent.playTrack(1)
        PlaylistAgent.removeTrack(1)
        // Playing b (row 1) and removing it leaves the position at 0, on a. Next then plays c,
        // which slid into row 1.
        assertEquals(0, PlaylistAgent.currentTrackPosition)
        assertTrue(PlaylistAgent.playNext(false))
        assertEquals("c", PlaylistAgent.currentTrack.title)
        // removing a row above the playing one keeps the position on the playing track
        PlaylistAgent.removeTrack(0)
        assertEquals("c", PlaylistAgent.currentTrack.title)
        PlaylistAgent.currentList.clearList()
        PlaylistAgent.playMode = PLAYMODE_RANDOM
        // With an empty list neither direction plays, even in random mode.
        assertFalse(PlaylistAgent.playNext(false) || PlaylistAgent.playPrevious())

        // the mode cycles through all four, each kept in PREFERENCE, where the next start reads it
        PlaylistAgent.playMode = PLAYMODE_ORDERED
        val modes = (1..4).map { PlaylistAgent.switchPlayMode(); PlaylistAgent.playMode to PREFERENCE.getInt("PlayMode", -1) }
        // Starting from ordered the values run 2, 3, 0, 1, so the fourth switch is back on
        // ordered; PREFERENCE already holds each value when it is read.
        assertEquals(listOf(2 to 2, 3 to 3, 0 to 0, 1 to 1), modes)
        PREFERENCE.save("PlayMode", PLAYMODE_SINGLE_LOOP)
        restart()
        assertEquals(PLAYMODE_SINGLE_LOOP, PlaylistAgent.playMode)
    }

    @Test
    fun favouriteListAddRemoveRulesAndRelations() {
        val favourites = { PlaylistAgent.getList(PlaylistAgent.LIST_FAVORITE) }
        assertTrue(favourites().addTrack(0, a))
        // A track already in the list is refused, and false is returned.
        assertFalse(favourites().addTrack(0, a))
        favourites().addTracks(0, listOf(a, b, c))
        // Inserting a, b, c at 0 skips a, which is already present, so b and c go in front of it.
        assertEquals(listOf("b", "c", "a"), favourites().tracks.map { it.title })
        // the default list takes any track, always at the front, and stores nothing
        val default = PlaylistAgent.getList(PlaylistAgent.LIST_DEFAULT)
        // Both adds of a succeed, although index 5 is past the end of the list.
        assertTrue(default.addTrack(5, a) && default.addTrack(5, a))
        restart()
        assertEquals(0, PlaylistAgent.getList(PlaylistAgent.LIST_DEFAULT).size)
        assertEquals(setOf("a", "b", "c"), favourites().tracks.map { it.title }.toSet())
        // The stored track, looked up by url, keeps its list and its album; album 1003 holds both
        // a and b.
        val stored = PlaylistTrackAgent.find(a.url)!!
        assertEquals(listOf(PlaylistAgent.LIST_FAVORITE), stored.playlists.map { it.name })
        assertEquals(listOf("故事", "1003"), listOf(stored.album.type, stored.album.id))
        assertEquals(setOf("a", "b"), PlaylistAlbumAgent.find("1003")!!.tracks.map { it.title }.toSet())

        // Tracks can be removed by a list of tracks or by a single converted track, and c can be
        // added again after its removal.
        favourites().removeTracks(listOf(a, b))
        favourites().removeTrack(c.toPlayListTrack())
        favourites().addTrack(0, c)
        assertEquals(listOf("c"), favourites().tracks.map { it.title })
        restart()
        assertEquals(listOf("c"), favourites().tracks.map { it.title })
        // tracks in no list and albums with no track are dropped at start
        assertNull(PlaylistTrackAgent.find(a.url))
        assertNull(PlaylistAlbumAgent.find("1003"))
        assertNotNull(PlaylistAlbumAgent.find("2001"))
        favourites().removeTrack(0)
        favourites().addTrack(0, a)
        // clearList empties the stored list too: after restart it is empty, and c, now in no list,
        // is gone.
        favourites().clearList()
        restart()
        assertEquals(0, favourites().size)
        assertNull(PlaylistTrackAgent.find(c.url))
    }
}
