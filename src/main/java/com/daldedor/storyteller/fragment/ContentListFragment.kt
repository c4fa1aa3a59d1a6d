/*
 * Shows a grid of albums of one type, loaded from the network in pages of 15. onCreate reads the
 * type and asks for the first page. onCreateView builds a three-column grid, adds a scroll-to-end
 * listener that appends the next page, and sets up pull-to-refresh, which reloads from page one.
 * requestNewPage tracks mPageCount against mPageMaxNum, applies each reply to mAlbumList and the
 * adapter on the UI thread, and clears the loading flag of the mode that started the request.
 */
package com.daldedor.storyteller.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.daldedor.storyteller.LOGGER
import com.daldedor.storyteller.R
import com.daldedor.storyteller.TOAST
import com.daldedor.storyteller.activity.AlbumDetailActivity
import com.daldedor.storyteller.dataobject.Album
import com.daldedor.storyteller.network.AlbumListRequestCallback
import com.daldedor.storyteller.network.HttpAgent
import com.daldedor.storyteller.ui.OnScrollToEndListener
import com.daldedor.storyteller.util.AppUtil
import com.squareup.picasso.Picasso
import com.pelledor.commonutilslibrary.runOnUiThread

class ContentListFragment : Fragment() {

    /**
     * Backing list for the adapter, changed only inside UI-thread blocks of request replies.
     */
    private val mAlbumList = mutableListOf<Album>();

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout;
    private lateinit var mOnScrollToEndListener: OnScrollToEndListener;
    private lateinit var mLayoutManager: GridLayoutManager;

    /**
     * Pages loaded so far; each request asks for mPageCount + 1, so after two bottom loads page 3
     * is requested.
     */
    private var mPageCount = 0;
    /**
     * Page total from the last successful reply; starting at 1 (with a count of 0) lets the first
     * request through.
     */
    private var mPageMaxNum = 1;
    private lateinit var mAlbumType: String;

    /**
     * The adapter reads mAlbumList directly, so every change to that list is followed by a
     * matching notify call.
     */
    private val mAdapter = object : RecyclerView.Adapter<StoryViewHolder>() {

        override fun getItemCount(): Int {
            return mAlbumList.size;
        }

        override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
            holder.bindView(mAlbumList[position]);
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
            val view = layoutInflater.inflate(R.layout.item_story, parent, false);
            return StoryViewHolder(view)
        }
    };

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a "type" argument, or the non-null assertion throws
        // here.
        mAlbumType = arguments!!.getString("type");
        // The first load uses bottom mode, appending to the still-empty list.
        requestNewPage(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_content_list, container, false);
        val contentList = view.findViewById<RecyclerView>(R.id.content_list);
        // A null container throws here, so the view must be inflated into a parent.
        mLayoutManager = GridLayoutManager(container!!.context, 3); // TODO layout manager 不应该写死
        contentList.layoutManager = mLayoutManager;
        contentList.adapter = mAdapter;
        // GridLayoutManager extends LinearLayoutManager; reaching the end loads the next page at
        // the bottom.
        mOnScrollToEndListener = OnScrollToEndListener(mLayoutManager, {
            requestNewPage(true);
        });
        contentList.addOnScrollListener(mOnScrollToEndListener);
        // The layout's root must be a SwipeRefreshLayout, or this cast throws.
        mSwipeRefreshLayout = view as SwipeRefreshLayout;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener {
            requestNewPage(false)
        };
        return view;
    }

    /**
     * @param insertToBottom true为底部翻页， false为顶部刷新
     */
    private fun requestNewPage(insertToBottom: Boolean) {
        if (!AppUtil.isNetAvailable()) {
            Log.e("dev", "没有联网")
            // TODO 没有网络给出两种模式不同的提示
            // The request ends here, so its spinner or loading flag is cleared as a reply would
            // (the first load, from onCreate, comes before the scroll listener exists).
            if (!insertToBottom) {
                mSwipeRefreshLayout.isRefreshing = false
            } else if (::mOnScrollToEndListener.isInitialized) {
                mOnScrollToEndListener.isRefreshing = false
            }
            return;
        }
        // When every page is loaded, a bottom request stops with a toast; a pull-to-refresh always
        // resets the counter so page 1 is fetched again.
        if (mPageCount == mPageMaxNum) {
            if (insertToBottom) {
                TOAST.showToast("已经没有更多内容了");
                mOnScrollToEndListener.isRefreshing = false;
                return;
            }

        }
        if (!insertToBottom) {
            mPageCount = 0;
        }
        // The page size is fixed at 15 and page numbers start at 1.
        HttpAgent.requestAlbumList(mAlbumType, mPageCount + 1, 15, object: AlbumListRequestCallback{
            override fun onSuccess(albums: List<Album>, totalPage: Int, totalNum: Int) {
                mPageMaxNum = totalPage;
                // The callback may run off the main thread, so list and adapter changes are posted
                // to the UI thread together; a fragment no longer attached drops the reply.
                activity?.runOnUiThread {
                    if (insertToBottom) {
                        // New rows go after the old end; with 15 items and 15 more arriving this
                        // notifies an insert of 15 rows at 15.
                        val lastPosition = mAlbumList.size;
                        mAlbumList.addAll(albums);
                        mAdapter.notifyItemRangeInserted(lastPosition, albums.size);
                        mOnScrollToEndListener.isRefreshing = false;
                    } else {
                        // A refresh replaces the whole list, so only a full data-set notify fits.
                        mAlbumList.clear();
                        mAlbumList.addAll(0, albums);
                        mAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.isRefreshing = false;
                    }
                    // Runs in both modes, so after a refresh the count goes from 0 to 1.
                    mPageCount++;
                }
                LOGGER.i("请求故事专辑列表成功：type = [$mAlbumType]")
            }

            override fun onFailure(detail: String, e: Exception?) {
                // A failure leaves the items and mPageCount as they were, so the next request asks
                // for the same page again.
                runOnUiThread {
                    if (insertToBottom) {
                        mOnScrollToEndListener.isRefreshing = false;
                    } else {
                        mSwipeRefreshLayout.isRefreshing = false;
                    }
                    TOAST.showToast("网络加载出错，请稍后重试")
                    LOGGER.e("请求故事专辑列表失败：type = [$mAlbumType], detail = [$detail], error = [$e]")
                }
            }
        });
    }

    inner class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.imageView);
        val name = itemView.findViewById<TextView>(R.id.nameText);

        fun bindView(album: Album) {
            // Load errors show the default cover through error(); exceptions thrown while building
            // the request fall back to the same image.
            try {
                Picasso.with(itemView.context).load(album.cover)
                        .centerCrop().fit().error(R.drawable.pc_album_default)
                        .into(image)
            } catch (e: Exception) {
                image.setImageResource(R.drawable.pc_album_default)
            }
            name.text = album.title

            // The listener is replaced on every bind, so a recycled holder opens the album it now
            // shows.
            itemView.setOnClickListener {
                AlbumDetailActivity.launch(itemView.context, album);
            }
        }
    }

}
