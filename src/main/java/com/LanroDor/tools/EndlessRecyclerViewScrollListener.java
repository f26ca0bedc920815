/*
 * Watches a staggered grid's scrolling and asks the subclass for the next page through onLoadMore.
 * Each scroll event takes the highest last-visible position over all spans. While loading is set,
 * the listener waits for the item count to rise above the count it saw last, then clears the flag.
 * Once the last visible item is within the threshold of the end, it numbers the next page and sets
 * loading again.
 */
package com.LanroDor.tools;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the list is scrolled near its end. It waits for the list to grow before it
 * asks again, so a page that brings nothing ends the paging.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final StaggeredGridLayoutManager layoutManager;
    // How many items before the end the next page is asked for.
    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so a list that stays empty never asks for a page: the count must first rise
     * above 0.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Two rows' worth of items. With 2 spans and 20 items, a page is asked for once position
        // 16 is visible, since 16 + 4 >= 20.
        this.visibleThreshold = 2 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = -1;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
