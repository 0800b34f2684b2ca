/*
 * Extends SwipeRefreshLayout and adds load-more detection. After inflation it hooks a scroll
 * listener onto the child with id swipe_target. Each scroll down checks whether that child can
 * scroll further; if it cannot, the load-more listener is called once. The loadingMore flag blocks
 * further calls until setLoadingMore(false). Refresh listeners from this package are adapted onto
 * the base class's own listener type.
 */
package com.dalrozo.propertymanagement.view.swipetoload;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dalrozo.propertymanagement.R;

/**
 * Pull-to-refresh around one target child (id {@code swipe_target}), plus load-more: when the
 * target (a RecyclerView or NestedScrollView) is scrolled down to its end, the load-more listener
 * is called once until {@link #setLoadingMore(boolean) setLoadingMore(false)}.
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup runs only once, at inflation, so the target must be in the XML. A child of
        // any other type gets no load-more.
        View target = findViewById(R.id.swipe_target);
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    loadMoreAtEnd(recyclerView, dy);
                }
            });
        } else if (target instanceof NestedScrollView) {
            ((NestedScrollView) target).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
                    // NestedScrollView reports absolute scroll positions; y - oldY turns them into
                    // a delta that is positive when scrolling down.
                    loadMoreAtEnd(v, y - oldY);
                }
            });
        }
    }

    private void loadMoreAtEnd(View target, int dy) {
        // Fires only when the scroll moves down and load-more is enabled, idle and not refreshing.
        // canScrollVertically(1) being false means the target is already at its bottom.
        if (dy > 0 && loadMoreEnabled && !loadingMore && !isRefreshing()
                && loadMoreListener != null && !target.canScrollVertically(1)) {
            // Setting the flag before calling prevents further scroll events at the end from
            // firing again. The caller must clear it with setLoadingMore(false) when loading ends,
            // or load-more never fires again.
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Takes this package's listener; the name would otherwise mean SwipeRefreshLayout's own.
     */
    public void setOnRefreshListener(final com.dalrozo.propertymanagement.view.swipetoload.OnRefreshListener listener) {
        // Wraps the listener in the base class's interface; a null listener clears the base
        // class's listener.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }
}
