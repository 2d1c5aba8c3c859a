/*
 * A ListView that adds a footer view and asks a listener for more items when scrolling stops with
 * the last row on screen. onScroll records how far the visible window reaches and how many rows
 * exist, and onScrollStateChanged compares the two when scrolling goes idle. The loading flag is
 * set on each trigger and blocks further requests while it stays true.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private LoadMoreListener loadMoreListener;

    private LoadMoreFooterView footerView;

    private int scrollEdge;

    private int totalCount;

    private boolean loading = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter();
    }

    private void initFooter() {
        setOnScrollListener(this);
        footerView = new LoadMoreFooterView(getContext());
        addFooterView(footerView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // totalItemCount includes the footer, so the check passes only once the footer is visible:
        // first visible 10 with 5 visible rows gives an edge of 15, which matches a total of 15.
        if (scrollEdge == totalCount && scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !loading) {
            loading = true;
            footerView.showLoading();
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollEdge = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;

    }

    /**
     * 设置事件回调
     *
     * @param loadMoreListener
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }
}
