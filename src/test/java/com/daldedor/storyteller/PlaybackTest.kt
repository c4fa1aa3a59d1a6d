/*
 * Opens an album's detail screen with openAlbum, taps its tracks and works the player screen's
 * controls. The results are checked in PlaylistAgent's shared state, in PLAYER and in PREFERENCE.
 * The main looper's clock moves only through idle, so each click is followed by idle(100) to run
 * posted work, and idle(61_000) lets a whole track finish. Screens started by a click are taken
 * with startedActivity and built by hand.
 */
package com.daldedor.storyteller

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.daldedor.storyteller.activity.AlbumDetailActivity
import com.daldedor.storyteller.activity.MediaPlayActivity
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.dataobject.PlaylistAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J4 and J5: from an album's track list to the player screen, its controls and its playlist popup. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    @Before
    fun setUp() {
        Host.setUp()
        // The saved mode would otherwise carry over, and the first/last toasts and the completion
        // below expect ordered play.
        PlaylistAgent.playMode = PlaylistAgent.PLAYMODE_ORDERED
        // Animations off (as a device's developer setting can): here a running animator moves the
        // clock through its whole length, the player's endless cover spin 30 s, and the media with it.
        ValueAnimator.setDurationScale(0f)
    }

    @Test
    fun tapTrackFillsDefaultListPlaysAndOpensPlayer() {
        val detail = openAlbum("1001", "西游记")
        try {
            val list = detail.get().findViewById<RecyclerView>(R.id.contentList)
            // Only 100 of the album's 120 tracks are listed at first, yet the tap puts all 120
            // into the default list.
            assertEquals(100, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            idle(100)
            assertEquals(PlaylistAgent.LIST_DEFAULT, PlaylistAgent.currentListName)
            assertEquals(120, PlaylistAgent.currentList.size)
            assertEquals("西游记 第3回", PlaylistAgent.currentTrack.title)
            assertEquals(PlaylistAgent.currentTrack.url, PLAYER.currentUrl)
            assertTrue(PLAYER.isPlaying)
            // startedActivity consumes the intent, so each started screen can be read only once.
            assertEquals(MediaPlayActivity::class.java.name, startedActivity().component!!.className)
            // The album's play button starts from the first track, not the one tapped before.
            detail.get().findViewById<View>(R.id.playAlbum).performClick()
            idle(100)
            assertEquals("西游记 第1回", PlaylistAgent.currentTrack.title)
        } finally {
            detail.close()
        }
    }

    @Test
    fun playerScreenControlsAndPopup() {
        val detail = openAlbum("1007", "白雪公主")
        detail.get().findViewById<RecyclerView>(R.id.contentList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The track tap only recorded the player's intent; here it is built into a real activity.
        val player = Robolectric.buildActivity(MediaPlayActivity::class.java, startedActivity()).setup()
        try {
            idle(100)
            val screen = player.get()
            fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
            fun icon(id: Int) = shadowOf(screen.findViewById<ImageView>(id).drawable).createdFromResId
            fun click(id: Int) { screen.findViewById<View>(id).performClick(); idle(100) }
            // The length reads 01:00, a 60 s track, which idle(61_000) below outlasts.
            assertEquals(listOf("白雪公主（1）", "故事姐姐", "01:00"), listOf(text(R.id.trackTitle), text(R.id.trackArtist), text(R.id.totalLength)))
            // While playing, the main button shows the pause icon; a click pauses and swaps in the
            // start icon.
            assertEquals(R.drawable.ic_play_pause, icon(R.id.playMain))
            click(R.id.playMain)
            assertFalse(PLAYER.isPlaying)
            assertEquals(R.drawable.ic_play_start, icon(R.id.playMain))
            click(R.id.playMain)
            assertTrue(PLAYER.isPlaying)
            // A first click files the track in the favourites list, named 收藏夹, and changes the
            // label; a second click takes it out again.
            click(R.id.favoriteGroup)
            assertEquals(listOf("收藏夹"), PlaylistAgent.currentTrack.playlists.map { it.name })
            assertEquals("已收藏", text(R.id.favoriteText))
            click(R.id.favoriteGroup)
            assertEquals(0, PlaylistAgent.getList(PlaylistAgent.LIST_FAVORITE).size)
            click(R.id.playPrevious)
            assertEquals("已经是第一首了", ShadowToast.getTextOfLatestToast())
            click(R.id.playNext)
            assertEquals("白雪公主（2）", text(R.id.trackTitle))
            val seekBar = screen.findViewById<SeekBar>(R.id.seekBar)
            // The listener is driven as a drag would drive it (fromUser true). Progress 500 lands
            // at 30 000 ms, half of the 60 s track.
            shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 500, true)
            idle()
            assertEquals(30_000, PLAYER.currentPosition)
            assertEquals("00:30", text(R.id.playedLength))
            // From track 2, one next reaches track 3 and the second is refused with the last-track
            // toast, so this album has three tracks.
            click(R.id.playNext)
            click(R.id.playNext)
            assertEquals("已经是最后一首了", ShadowToast.getTextOfLatestToast())
            // ordered -> ordered loop: the last track's completion goes round to the first
            click(R.id.playOrder)
            assertEquals(PlaylistAgent.PLAYMODE_ORDERED_LOOP, PREFERENCE.getInt("PlayMode", -1))
            assertEquals(R.drawable.ic_playmode_ordered_loop, icon(R.id.playOrder))
            // 61 s is longer than the 60 s track, so it completes while track 3 plays and the loop
            // wraps round to track 1, still playing.
            idle(61_000)
            assertEquals("白雪公主（1）", text(R.id.trackTitle))
            assertTrue(PLAYER.isPlaying)

            click(R.id.playlist)
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            val rows = popup.findViewById<RecyclerView>(R.id.playlistView)
            // Laying the popup's list out 3000 px tall gives each of its rows a view holder.
            rows.measure(0, 0); rows.layout(0, 0, 1000, 3000)
            assertEquals(3, rows.adapter!!.itemCount)
            rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            idle(100)
            assertEquals("白雪公主（3）", text(R.id.trackTitle))
            // Deleting row 0, not the playing one, shrinks the list to two and leaves track 3
            // playing; the popup's count follows at once.
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteTrack).performClick()
            assertEquals(listOf(2, "白雪公主（3）"), listOf(PlaylistAgent.currentList.size, PlaylistAgent.currentTrack.title))
            assertEquals("(2首)", popup.findViewById<TextView>(R.id.playlistSize).text.toString())
            // The popup's own mode button moves ordered loop on to single loop; the player's icon
            // catches up only after idle.
            popup.findViewById<View>(R.id.playModeIcon).performClick()
            assertEquals(PlaylistAgent.PLAYMODE_SINGLE_LOOP, PlaylistAgent.playMode)
            assertEquals("单曲循环", popup.findViewById<TextView>(R.id.playModeText).text.toString())
            idle(100)
            assertEquals(R.drawable.ic_playmode_single_loop, icon(R.id.playOrder))
        } finally {
            player.close()
            detail.close()
        }
    }

    companion object {
        /**
         * Moves the main looper's clock on by [ms] and runs all that falls due; with 0 it runs
         * only what is due now.
         */
        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        fun startedActivity(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

        /** Opens the album's detail screen and waits for its track list from the stand-in server. */
        fun openAlbum(id: String, title: String, type: String = "故事"): ActivityController<AlbumDetailActivity> {
            val intent = Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity::class.java)
                    .putExtra("album", Album(type, title, "http://albums.vendor.example/cover/$id.png", id))
            val controller = Robolectric.buildActivity(AlbumDetailActivity::class.java, intent).setup()
            val list = controller.get().findViewById<RecyclerView>(R.id.contentList)
            // This is real time, not looper time: the track list comes back while the test sleeps,
            // and idle() runs what it posts. It keeps polling for up to 10 s.
            val end = System.currentTimeMillis() + 10_000
            while (list.adapter == null && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
            // A 20 000 px tall layout binds all 100 listed rows, so
            // findViewHolderForAdapterPosition finds any of them.
            list.measure(0, 0); list.layout(0, 0, 1000, 20_000)
            return controller
        }
    }
}
