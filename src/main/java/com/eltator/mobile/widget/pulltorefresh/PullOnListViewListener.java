package com.eltator.mobile.widget.pulltorefresh;

/**
 * Told by PullListView when the list is pulled down to refresh or reaches its end to load more.
 */
public interface PullOnListViewListener {
    void onRefresh();

    void onLoadMore();
}
