/*
 * Scroll listener that calls onLoadMore once the end of a LinearLayoutManager list is on screen.
 * It then stays silent until the caller sets isRefreshing back to false.
 */
package com.daldedor.storyteller.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class OnScrollToEndListener(private val layoutManager: LinearLayoutManager,
                            private val onLoadMore: () -> Unit) : RecyclerView.OnScrollListener() {

    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var firstVisibleItem: Int = 0

    /**
     * The caller must reset this to false after loading, or no further loads will be requested.
     */
    var isRefreshing: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Example: with 20 items, 8 children and first visible position 12, 20 - 8 = 12 <= 12,
        // which triggers a load.
        visibleItemCount = recyclerView.childCount
        totalItemCount = layoutManager.itemCount
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // Last items are on screen: request more once until refreshing is reset
        if (!isRefreshing && totalItemCount - visibleItemCount <= firstVisibleItem) {
            isRefreshing = true
            onLoadMore()
        }
    }
}
