/*
 * Runs MainActivity and AlbumDetailActivity under Robolectric, after Host.setUp(), and checks what
 * their lists load. waitFor is the one wait: it alternates real sleeps, which let replies arrive,
 * with 20 ms steps of the main looper, and fails after 10 s. grid finds a category page's list
 * through two fragment managers. titles reads a list without scrolling it, and scrollToEnd with
 * rows drives and awaits paging.
 */
package com.daldedor.storyteller

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.daldedor.storyteller.activity.AlbumDetailActivity
import com.daldedor.storyteller.activity.MainActivity
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.fragment.ContentListFragment
import com.daldedor.storyteller.network.HttpAgent
import okhttp3.OkHttpClient
import kotlinx.android.synthetic.main.activity_album_detail.*
import kotlinx.android.synthetic.main.fragment_content.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J2 (browse the content tab's categories) and J3 (album detail) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StoryBrowsingTest {

    @Before
    fun setUp() = Host.setUp()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** The grid of the category page at [position] of the content tab, a page of the tab's own fragments. */
    private fun grid(activity: FragmentActivity, position: Int): RecyclerView {
        lateinit var list: RecyclerView
        waitFor("page $position") {
            // The content tab is the fragment tagged "content", and its pages live in its child
            // fragment manager, so the lookup goes through both.
            val tab = activity.supportFragmentManager.findFragmentByTag("content")!!
            val page = tab.childFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$position")
            // Polls until the page exists and has its view, keeping its list for the return.
            page?.view?.findViewById<RecyclerView>(R.id.content_list)?.also { list = it } != null
        }
        return list
    }

    /** The album titles of a grid's rows, bound off-screen so that no scroll loads a page. */
    private fun titles(list: RecyclerView) = (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { adapter ->
        (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }
                    .itemView.findViewById<TextView>(R.id.nameText).text.toString()
        }
    }

    private fun scrollToEnd(list: RecyclerView) {
        // The 1 px scrollBy after the jump adds a scroll movement, and in this test paging follows
        // it.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.scrollBy(0, 1)
    }

    /**
     * Waits for exactly [n] rows, so a load that adds more or fewer times out.
     */
    private fun rows(list: RecyclerView, n: Int) = waitFor("$n rows") { list.adapter!!.itemCount == n }

    @Test
    fun browseCategoriesPagesAndRefreshes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The banner holds two children; after 3 s of looper time the second is the visible one.
        assertEquals(2, activity.banner.childCount)
        val shown = { (0..1).first { activity.banner.getChildAt(it).visibility == View.VISIBLE } }
        assertEquals(0, shown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, shown())
        assertEquals(Configs.storyCategories, (0 until activity.tabLayout.tabCount).map { activity.tabLayout.getTabAt(it)!!.text })

        val story = grid(activity, 0)
        // The grid has three columns, and the first page brings 15 albums.
        assertEquals(3, (story.layoutManager as GridLayoutManager).spanCount)
        rows(story, 15)
        val page1 = titles(story)
        assertEquals("西游记", page1[0])

        // Refresh before the last page: page 1 again, not page 2.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        val swipe = story.parent as SwipeRefreshLayout
        val pull = {
            swipe.isRefreshing = true // as the pull gesture does before it calls the listener
            (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitFor("refresh") { !swipe.isRefreshing }
        }
        pull()
        assertEquals(15, story.adapter!!.itemCount)
        assertEquals(page1, titles(story))

        // Without a network a pull or a scroll to the end loads nothing and stops its spinner;
        // once the network is back the next scroll loads page 2.
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val network = manager.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        swipe.isRefreshing = true
        (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // This is checked without idling: offline, the refresh stops its spinner at once.
        assertFalse(swipe.isRefreshing)
        scrollToEnd(story)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(15, story.adapter!!.itemCount)
        connectivity.setActiveNetworkInfo(network)
        // After going back to the top, the next jump to the end loads page 2, three more albums
        // (15 → 18).
        story.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        scrollToEnd(story)
        rows(story, 18)
        ShadowToast.reset()
        scrollToEnd(story)
        // A scroll past the last page adds nothing and shows a toast saying there is no more
        // content.
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "已经没有更多内容了" }
        assertEquals(18, story.adapter!!.itemCount)

        story.scrollToPosition(0) // a pull starts at the top
        pull()
        // A refresh drops page 2 and starts again from page 1, so paging up to 18 works again
        // afterwards.
        assertEquals(15, story.adapter!!.itemCount)
        assertEquals(page1, titles(story))
        scrollToEnd(story)
        rows(story, 18)

        // The second tab's page has four albums.
        activity.tabLayout.getTabAt(1)!!.select()
        val song = grid(activity, 1)
        rows(song, 4)
        assertEquals("经典儿歌", titles(song)[0])
    }

    @Test
    fun albumOpensWithContentAndPagesTracks() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val story = grid(main, 0)
        rows(story, 15)
        // The tap only records the start intent, which is then built into AlbumDetailActivity by
        // hand.
        story.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(AlbumDetailActivity::class.java, intent).setup().get()
        // The track count arrives with the album's content; 100 of the 120 rows are listed first.
        waitFor("album content") { activity.trackNum.text.toString() == "（120首）" }
        assertEquals("西游记", activity.albumTitle.text)
        assertEquals("故事", activity.category.text.trim())
        assertEquals("唐僧师徒四人西天取经的故事，一回一集。", activity.albumInfo.text.trim())
        assertEquals(100, activity.contentList.adapter!!.itemCount)
        waitFor("cover") { activity.albumCover.drawable != null }
        // The cover must be a loaded picture, not the default placeholder drawable.
        assertNotEquals(R.drawable.pc_album_default, shadowOf(activity.albumCover.drawable).createdFromResId)

        // Scrolling the detail screen to its bottom lists the other 20 rows, asserted without
        // waiting.
        activity.scrollView.scrollTo(0, activity.scrollView.getChildAt(0).height)
        assertEquals(120, activity.contentList.adapter!!.itemCount)
    }

    @Test
    fun failedRequestsShowToast() {
        ShadowToast.reset()
        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity::class.java)
                .putExtra("album", Album("故事", "无此专辑", "", "9999"))
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java, intent).setup().get()
        waitFor("album toast") { ShadowToast.showedToast("网络加载出错，请稍后重试") }
        assertEquals(0, detail.contentList.adapter?.itemCount ?: 0)

        ShadowToast.reset()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A content page for a category that does not exist, added straight into the activity's
        // content view, fails the same way but keeps an empty adapter.
        val page = ContentListFragment().apply { arguments = Bundle().apply { putString("type", "无此分类") } }
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        waitFor("list toast") { ShadowToast.showedToast("网络加载出错，请稍后重试") }
        assertEquals(0, page.view!!.findViewById<RecyclerView>(R.id.content_list).adapter!!.itemCount)

        // a page no longer attached when its albums arrive drops them, and no error is shown
        ShadowToast.reset()
        // onCreate on a fragment that was never added starts its album request with no view to
        // fill.
        ContentListFragment().apply { arguments = Bundle().apply { putString("type", "故事") } }.onCreate(null)
        // HttpAgent's OkHttp client is private. Once its dispatcher has no running calls the reply
        // has been handled, and idle() then runs what it posted.
        val calls = HttpAgent::class.java.getDeclaredField("client").apply { isAccessible = true }.get(HttpAgent) as OkHttpClient
        waitFor("album list reply") { calls.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("网络加载出错，请稍后重试"))
    }
}
