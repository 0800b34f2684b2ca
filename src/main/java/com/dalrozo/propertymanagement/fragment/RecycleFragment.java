package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.view.EmptyRecyclerView;
import com.dalrozo.propertymanagement.view.swipetoload.OnLoadMoreListener;
import com.dalrozo.propertymanagement.view.swipetoload.OnRefreshListener;
import com.dalrozo.propertymanagement.view.swipetoload.SwipeToLoadLayout;

import java.util.List;

/**
 * A list with pull-to-refresh and load-more, without a title bar (used as a tab).
 */
public abstract class RecycleFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    protected SwipeToLoadLayout swipeToLoadLayout;
    protected EmptyRecyclerView swipeTarget;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    /** Stops both the refresh and the load-more spinner. */
    public void stopRefresh() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /** Shows the empty hint when data is empty, else the rows. */
    public void checkEmpty(List<?> data, EmptyRecyclerView view) {
        if (data == null || data.isEmpty()) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }
}
