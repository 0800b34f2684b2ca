package com.dalrozo.propertymanagement.view.swipetoload;

/**
 * Called when a {@link SwipeToLoadLayout}'s list is scrolled to its end and may load more.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
