/*
 * Drives the favourites through the UI and checks what the ObjectBox store keeps. It covers the
 * hearts and the favourite-all button on an album screen, the favourites screen's category pages
 * with play and delete, and the device tab's counts with links to the favourites and About
 * screens. The companion builds tracks, adds them straight through PlaylistAgent, and reopens the
 * store to stand for an app restart.
 */
package com.daldedor.storyteller

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daldedor.storyteller.PlaybackTest.Companion.idle
import com.daldedor.storyteller.PlaybackTest.Companion.openAlbum
import com.daldedor.storyteller.PlaybackTest.Companion.startedActivity
import com.daldedor.storyteller.activity.AboutActivity
import com.daldedor.storyteller.activity.MainActivity
import com.daldedor.storyteller.activity.MediaPlayActivity
import com.daldedor.storyteller.activity.PlaylistActivity
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.dataobject.AlbumTrack
import com.daldedor.storyteller.dataobject.MyObjectBox
import com.daldedor.storyteller.dataobject.PlaylistAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J6, J7 and J10: favourites kept in ObjectBox, the 收藏夹 screen and the device tab. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    @Before
    fun setUp() = Host.setUp()

    /**
     * A getter, so each use goes through getList again instead of holding a list from before a
     * restart.
     */
    private val favourites get() = PlaylistAgent.getList(PlaylistAgent.LIST_FAVORITE)

    @Test
    fun heartsAndFavouriteAllSurviveRestart() {
        // Album 1002's detail screen; the finally block closes it even when an assertion fails.
        val detail = openAlbum("1002", "三只小猪")
        try {
            val screen = detail.get()
            // Adapter position 1 holds the album's second track; its heart favours only that
            // track.
            val heart = screen.findViewById<RecyclerView>(R.id.contentList).findViewHolderForAdapterPosition(1)!!
                    .itemView.findViewById<ImageView>(R.id.favoriteButton)
            heart.performClick()
            assertEquals(listOf("三只小猪（下）"), favourites.tracks.map { it.title })
            assertEquals(R.drawable.ic_favorite_selected, shadowOf(heart.drawable).createdFromResId)
            // favoriteAll adds the remaining track, giving 2; the one already favoured is not
            // added twice.
            screen.findViewById<View>(R.id.favoriteAll).performClick()
            assertEquals(2, favourites.size)
            restart()
            assertEquals(setOf("三只小猪（上）", "三只小猪（下）"), favourites.tracks.map { it.title }.toSet())
            // The stored album type is the category name, not the server type that
            // Configs.storyTypes maps it to.
            assertEquals("故事", favourites.tracks[0].album.type)
            assertTrue(PlaylistAgent.isInPlaylist(favourites.tracks[0].url, PlaylistAgent.LIST_FAVORITE))
            // A second favoriteAll press on the same screen removes both tracks, and the empty
            // list survives the restart.
            screen.findViewById<View>(R.id.favoriteAll).performClick()
            restart()
            assertEquals(0, favourites.size)
        } finally {
            detail.close()
        }
    }

    @Test
    fun favouritesScreenListsByCategoryPlaysAndDeletes() {
        // Three favourites in two categories: two 故事 tracks and one 儿歌 track.
        favour(track("小红帽", "1003", "故事"), track("小兔子乖乖", "2001", "儿歌"), track("龟兔赛跑", "1004", "故事"))
        val screen = Robolectric.buildActivity(PlaylistActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), PlaylistActivity::class.java).putExtra("playlist", "收藏夹")).setup()
        try {
            idle()
            val page = screen.get().findViewById<ViewPager>(R.id.viewPager)
            // Five category pages are expected; page 0 lists the two 故事 tracks.
            assertEquals(5, page.adapter!!.count)
            val list = page.getChildAt(0).findViewById<RecyclerView>(R.id.playlistView)
            // measure(0, 0) followed by an explicit layout makes the list bind view holders for
            // its rows.
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(2, list.adapter!!.itemCount)
            // 龟兔赛跑 was added last and each favour inserts at index 0, so it leads the page.
            assertEquals("龟兔赛跑", row(0).findViewById<TextView>(R.id.titleText).text.toString())
            // Tapping row 1 must make the favourites the current list, play 小红帽 and start
            // MediaPlayActivity.
            row(1).performClick()
            idle(100)
            assertEquals(PlaylistAgent.LIST_FAVORITE, PlaylistAgent.currentListName)
            assertEquals("小红帽", PlaylistAgent.currentTrack.title)
            assertTrue(PLAYER.isPlaying)
            assertEquals(MediaPlayActivity::class.java.name, startedActivity().component!!.className)
            // Deleting row 0 removes 龟兔赛跑 from both the store and this page, leaving 2 favourites
            // overall and 1 row here.
            row(0).findViewById<View>(R.id.deleteTrack).performClick()
            assertEquals(listOf("小兔子乖乖", "小红帽"), favourites.tracks.map { it.title }.sorted())
            assertEquals(1, list.adapter!!.itemCount)
        } finally {
            screen.close()
        }
    }

    @Test
    fun deviceTabShowsCountAndOpensFavouritesAndAbout() {
        favour(track("小红帽", "1003", "故事"), track("龟兔赛跑", "1004", "故事"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val screen = main.get()
            screen.findViewById<View>(R.id.part3).performClick()
            idle()
            // The expected texts are the favourite count, the local list's count and the app
            // version.
            assertEquals(listOf("2首", "600首", "1.5.0"), listOf(R.id.playlistSizeFavorite, R.id.playlistSizeLocal, R.id.app_version)
                    .map { screen.findViewById<TextView>(it).text.toString() })
            screen.findViewById<View>(R.id.playlistFavorite).performClick()
            assertEquals("收藏夹", startedActivity().getStringExtra("playlist"))
            screen.findViewById<View>(R.id.aboutUs).performClick()
            // Both flags are set before About is built, since it reads them only in onCreate; the
            // subtitle then reads as connected.
            States.bleConnected = true; States.classicConnected = true
            val about = Robolectric.buildActivity(AboutActivity::class.java, startedActivity()).setup()
            assertEquals(listOf("1.5.0", "已连接"), listOf(R.id.app_version, R.id.subtitle)
                    .map { about.get().findViewById<TextView>(it).text.toString() })
            about.close()
        } finally {
            main.close()
        }
    }

    companion object {
        /**
         * The URL is built from albumId, so tracks from different albums get different URLs;
         * isInPlaylist looks tracks up by URL.
         */
        fun track(title: String, albumId: String, type: String) =
                AlbumTrack(title, "故事姐姐", "http://albums.vendor.example/media/audio/${albumId}_1.wav", "05:00",
                        Album(type, title, "http://albums.vendor.example/cover/$albumId.png", albumId))

        /**
         * Each track goes in at index 0, so the last argument ends up first in the list.
         */
        fun favour(vararg tracks: AlbumTrack) =
                tracks.forEach { PlaylistAgent.getList(PlaylistAgent.LIST_FAVORITE).addTrack(0, it) }

        /** The Application's start again on the same files dir: a new store over the same ObjectBox directory. */
        fun restart() {
            // The old store is closed first so the new one can open on the same directory.
            BOX_STORE!!.close()
            BOX_STORE = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build()
        }
    }
}
