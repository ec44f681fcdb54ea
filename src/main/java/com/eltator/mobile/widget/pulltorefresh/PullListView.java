/*
 * Adds pull-to-refresh and load-more to a ListView through a TextView header, whose height follows
 * the finger, and a TextView footer. A release past REFRESH_HEIGHT at the top calls onRefresh; a
 * footer tap or a scroll that stops on the last row calls onLoadMore. Each flag blocks a second
 * start until the owner's stop call, and no load starts during a refresh.
 */
package com.eltator.mobile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top and loads more when scrolled to its end
 * (or when its footer is tapped). The owner ends each with stopRefresh() / stopLoadMore().
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header height in px from which releasing starts a refresh.
     */
    private static final int REFRESH_HEIGHT = 120;
    private PullOnListViewListener mListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight = 0;
    /**
     * Raw screen Y, so the header growing under the finger does not shift the reference point.
     */
    private float mDownY;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        // Sized before addHeaderView, so the header gets AbsListView layout params at height 0 and
        // starts hidden; it is added as not selectable.
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
        mFooterView.setText("加載更多");
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
    }

    public void setOnListViewListener(PullOnListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        isRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        isLoadingMore = false;
        mFooterView.setText("加載更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel becomes header height: a 300 px drag gives 150 px, past
                // REFRESH_HEIGHT, so the text asks for release, while 200 px gives 100. Off the
                // top row, on an upward drag or while refreshing, the header keeps its height.
                float pulled = ev.getRawY() - mDownY;
                if (!isRefreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    setHeaderHeight((int) (pulled / 2));
                    mHeaderView.setText(mHeaderHeight >= REFRESH_HEIGHT ? "鬆開刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isRefreshing) {
                    // Releasing at 120 px or more with a listener pins the header at
                    // REFRESH_HEIGHT until stopRefresh; any other release collapses it.
                    if (mHeaderHeight >= REFRESH_HEIGHT && mListener != null) {
                        isRefreshing = true;
                        setHeaderHeight(REFRESH_HEIGHT);
                        mHeaderView.setText("正在刷新…");
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // ListView still gets every event, so scrolling and item clicks work as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so the last position is the footer itself: loading
        // starts when scrolling stops with the footer on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startLoadMore() {
        // Refused while a load runs, during a refresh or without a listener, so repeated scroll
        // stops or taps make one request.
        if (!isLoadingMore && !isRefreshing && mListener != null) {
            isLoadingMore = true;
            mFooterView.setText("正在加載…");
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = height;
        // the list keeps the header's view type in its layout params: new ones would let it recycle the header as an item
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp = lp != null ? lp : new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }
}
