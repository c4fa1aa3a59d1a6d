/*
 * Shows one album passed in the launching intent: its cover, title, type and intro, plus a track
 * list fetched over HTTP. onCreate starts the request, and the success callback fills mTrackList
 * with at most 100 tracks. On the UI thread it then wires the play button, the favorite-all
 * button, the list and, for long albums, a scroll listener that appends further pages of 100. Row
 * hearts and the favorite-all flag are read from PlaylistAgent's 收藏夹 list, so the adapter is
 * rebound on start and on PlayFavoriteEvent to pick up changes made elsewhere.
 */
package com.daldedor.storyteller.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.daldedor.storyteller.LOGGER
import com.daldedor.storyteller.PLAYER
import com.daldedor.storyteller.R
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.States
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.dataobject.AlbumContent
import com.daldedor.storyteller.dataobject.AlbumTrack
import com.daldedor.storyteller.dataobject.PlaylistAgent
import com.daldedor.storyteller.event.BleConnectEvent
import com.daldedor.storyteller.event.PlayFavoriteEvent
import com.daldedor.storyteller.network.AlbumContentRequestCallback
import com.daldedor.storyteller.network.HttpAgent
import com.daldedor.storyteller.ui.MainTopBar
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_album_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumDetailActivity : BaseActivity() {
    private lateinit var mTopBar: MainTopBar

    /**
     * Read from the "album" extra in onCreate; launch is what puts that extra on the intent.
     */
    lateinit var mAlbum: Album
    /**
     * Assigned only in the request's success callback; the adapter and click listeners that read
     * it are attached only after that assignment.
     */
    lateinit var mAlbumContent : AlbumContent

    /**
     * Rows shown by mAdapter, always a prefix of mAlbumContent.tracks, so a row position is also
     * an index into the full track list.
     */
    val mTrackList = mutableListOf<AlbumTrack>()
    // 是否需要分页加载
    var mNeedPagination = false
    // 全部收藏状态
    var isAllFavorited = false
        set(value) {
            // Restyling happens only on an actual change; when true the button shows the
            // unFavoriteAll label in the disabled style, when false the favoriteAll label in the
            // primary style.
            if (value != field) {
                field = value
                if (value) {
                    favoriteAll.text = getString(R.string.unFavoriteAll)
                    favoriteAll.setTextColor(resources.getColor(R.color.unselected))
                    favoriteAll.setBackgroundResource(R.drawable.bg_add_all_disabled)

                } else {
                    favoriteAll.text = getString(R.string.favoriteAll)
                    favoriteAll.setTextColor(resources.getColor(R.color.colorPrimary))
                    favoriteAll.setBackgroundResource(R.drawable.bg_add_all)
                }
            }
        }

    companion object {
        /**
         * onCreate reads this back with getSerializableExtra and a cast, so Album has to travel as
         * a Serializable.
         */
        fun launch(context: Context, album: Album) {
            context.startActivity(Intent(context, AlbumDetailActivity::class.java)
                    .putExtra("album", album))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_detail)

        mAlbum = intent.getSerializableExtra("album") as Album
        // The request is asynchronous; everything that depends on the content is set up in its
        // callback, not here.
        requestAlbumContent()

        // An exception while setting up the load shows the default cover directly, while a failed
        // load falls back through error().
        try {
            Picasso.with(this).load(mAlbum.cover).centerCrop().fit()
                    .error(R.drawable.pc_album_default).into(albumCover)
        } catch (e: Exception) {
            albumCover.setImageResource(R.drawable.pc_album_default)
        }

        albumTitle.text = mAlbum.title
        category.text = "      " + mAlbum.type

        mTopBar = topBar
        mTopBar.setOnLeftIconClickListener {
            finish()
        }
        mTopBar.setOnRightIconClickListener {
            MediaPlayActivity.launch(this)
        }
        // Initial state only; later changes arrive through onBleState.
        mTopBar.isConnected = States.bleConnected
    }

    override fun onStart() {
        super.onStart()
        // Rebinds rows when returning to this screen so hearts match favorites changed elsewhere;
        // before content arrives the adapter has no rows.
        mAdapter.notifyDataSetChanged()
    }

    // region: 事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleState(event: BleConnectEvent) {
        mTopBar.isConnected = States.bleConnected
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayFavorite(event: PlayFavoriteEvent) {
        mAdapter.notifyDataSetChanged()
        if (::mAlbumContent.isInitialized) updateFavoriteAllState()
    }
    // endregion

    override fun onDestroy() {
        super.onDestroy()
    }

    fun updateFavoriteAllState() {
        // Checks the whole album, not just the loaded page; all on an empty track list returns
        // true, so an album without tracks counts as fully favorited.
        isAllFavorited = mAlbumContent.tracks.all {
            PlaylistAgent.isInPlaylist(it.url, "收藏夹")
        }
    }

    private fun requestAlbumContent() {
        HttpAgent.requestAlbumContent(mAlbum, object : AlbumContentRequestCallback {
            override fun onSuccess(albumContent: AlbumContent) {
                mAlbumContent = albumContent
                // Example: 250 tracks gives pagination, the first 100 are shown and the scroll
                // listener adds the other 150.
                mNeedPagination = mAlbumContent.tracks.size > 100
                if (mNeedPagination) {
                    mTrackList.addAll(mAlbumContent.tracks.subList(0, 100))
                } else {
                    mTrackList.addAll(mAlbumContent.tracks)
                }

                // mTrackList is already filled here, before the adapter is attached inside the
                // posted block.
                runOnUiThread(
                        // 更新UI
                        object : Runnable {
                            override fun run() {
                                // Shows the full album size, not the number of rows loaded so far.
                                trackNum.text = "（" + albumContent.tracks.size + "首）"

                                if (!albumContent.intro.isBlank()) {
                                    albumInfo.text = "      " + albumContent.intro
                                }

                                playAlbum.setOnClickListener {
                                    // Reuses the click handler of the list's first child view;
                                    // with no child views the ?. call does nothing.
                                    contentList.getChildAt(0)?.callOnClick()
                                }

                                // 设置全部收藏状态
                                updateFavoriteAllState()

                                // Adds or removes every album track in one batch, including pages
                                // not loaded yet, then rebinds rows so each heart matches.
                                favoriteAll.setOnClickListener {
                                    if (isAllFavorited) {
                                        PlaylistAgent.getList("收藏夹").removeTracks(mAlbumContent.tracks)
                                        isAllFavorited = false
                                    } else {
                                        PlaylistAgent.getList("收藏夹").addTracks(0, mAlbumContent.tracks)
                                        isAllFavorited = true
                                    }
                                    mAdapter.notifyDataSetChanged()
                                }

                                contentList.layoutManager = LinearLayoutManager(this@AlbumDetailActivity)
                                // With its own scrolling off, the list scrolls inside the outer
                                // NestedScrollView, which is why paging listens to scrollView.
                                contentList.isNestedScrollingEnabled = false  // 关闭recyclerview的滚动功能
                                contentList.adapter = mAdapter

                                if (mNeedPagination) {
                                    scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                                        // Guards against appending again while an append is
                                        // underway.
                                        var isRefreshing = false

                                        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            // 只关注向下滚动
                                            if (scrollY > oldScrollY && !isRefreshing) {
                                                // 划到了底部
                                                val child = scrollView.getChildAt(0)
                                                val childHeight = child.measuredHeight
                                                val measuredHeight = scrollView.measuredHeight
                                                // Fires within 1000 pixels of the bottom; example:
                                                // content 5000 tall, view 1500 tall, so any downward
                                                // scroll past scrollY 2500 appends.
                                                if (scrollY > childHeight - measuredHeight - 1000) {
                                                    isRefreshing = true
                                                    val begin = mTrackList.count()
                                                    // Example: 250 tracks and begin 200 gives count 50
                                                    // and subList(200, 250); once every track is loaded
                                                    // count is 0, so later scrolls add nothing.
                                                    val count = if (begin + 100 > mAlbumContent.tracks.size) mAlbumContent.tracks.size - begin else 100
                                                    mTrackList.addAll(mAlbumContent.tracks.subList(begin, begin + count))
                                                    mAdapter.notifyItemRangeInserted(begin, count)
                                                    // The append runs synchronously, so the flag is
                                                    // cleared straight away.
                                                    isRefreshing = false
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        }
                )

                LOGGER.i("请求故事内容列表成功")
            }

            override fun onFailure(detail: String, e: Exception?) {
                TOAST.showToast("网络加载出错，请稍后重试")
                // No retry is made; the page stays without a track list until reopened.
                LOGGER.e("请求故事内容列表失败：album = [${mAlbum.title}, ${mAlbum.id}], detail = [$detail], error = [$e]")
            }
        })
    }

    /**
     * Inner so rows can reach mAlbumContent and launch MediaPlayActivity from this activity.
     */
    inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val trackTitle = itemView.findViewById<TextView>(R.id.trackTitle)
        val trackLength = itemView.findViewById<TextView>(R.id.trackLength)
        val favoriteButton = itemView.findViewById<ImageView>(R.id.favoriteButton)

        fun updateFavoriteState(track: AlbumTrack, favorited: Boolean? = null) {
            // Null means query the 收藏夹 list; callers that just changed it pass the known state.
            val isFavorited = favorited ?: PlaylistAgent.isInPlaylist(track.url, "收藏夹")

            favoriteButton.setImageResource(if (isFavorited) R.drawable.ic_favorite_selected else R.drawable.ic_favorite_unselected)
        }

        fun bindView(track: AlbumTrack, position: Int) {
            // Numbers from 1 with at least two digits: position 0 gives "01", position 99 gives
            // "100".
            trackTitle.text = String.format("%02d", position + 1) + " " + track.title
            trackLength.text = track.length
            updateFavoriteState(track)

            // Replaces 默认列表 with the whole album, not just loaded rows, and plays by position,
            // which matches because mTrackList is a prefix of those tracks.
            itemView.setOnClickListener {
                PlaylistAgent.setCurrentList("默认列表")
                PlaylistAgent.currentList.clearList()
                PlaylistAgent.currentList.addTracks(0, mAlbumContent.tracks)
                PlaylistAgent.playTrack(position)

                MediaPlayActivity.launch(this@AlbumDetailActivity)
            }

            favoriteButton.setOnClickListener {
                if (PlaylistAgent.isInPlaylist(track.url, "收藏夹")) {
                    PlaylistAgent.getList("收藏夹").removeTrack(track.toPlayListTrack())
                    updateFavoriteState(track, false)
                    // If the removed track is the one playing from the 收藏夹 list, PlaylistAgent is
                    // told so playback can react.
                    if (PlaylistAgent.currentListName == "收藏夹" && PLAYER.currentUrl == track.url) {
                        PlaylistAgent.notifyPlayingTrackRemoved()
                    }
                } else {
                    // New favorites go to the front of the 收藏夹 list.
                    PlaylistAgent.getList("收藏夹").addTrack(0, track)
                    updateFavoriteState(track, true)
                }
                updateFavoriteAllState()
            }
        }
    }

    /**
     * Counts and binds from mTrackList, so the paging code must notify it whenever that list
     * grows.
     */
    private val mAdapter = object : RecyclerView.Adapter<TrackViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val view = layoutInflater.inflate(R.layout.item_track, parent, false)
            return TrackViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mTrackList.count()
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            holder.bindView(mTrackList[position], position)
        }

    }
}
