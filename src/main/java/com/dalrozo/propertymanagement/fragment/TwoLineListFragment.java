package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalrozo.propertymanagement.adapter.TwoLineAdapter;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * A titled list of two-line rows loaded in one answer (no paging); reloads on pull-to-refresh and
 * when HomePageRegetData says the data changed.
 */
public abstract class TwoLineListFragment<T, R extends BaseResult> extends RecycleFragmentWithTitle {
    protected final List<T> items = new ArrayList<>();

    protected abstract String getTitle();

    /** The request of the list. */
    protected abstract Flowable<R> load();

    protected abstract List<T> itemsOf(R result);

    protected abstract String line1(T item);

    protected abstract String line2(T item);

    /** A tap on the row of item; rows without an action ignore it. */
    protected void onItemClick(T item) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr(getTitle());
        setPopOrFinish();
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new TwoLineAdapter<T>(items) {
            @Override
            protected String line1(T item) {
                return TwoLineListFragment.this.line1(item);
            }

            @Override
            protected String line2(T item) {
                return TwoLineListFragment.this.line2(item);
            }

            @Override
            protected void onClick(T item) {
                onItemClick(item);
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        addToList(load().subscribeWith(new MyDisposableSubscriber<R>(getDialogController()) {
            @Override
            public void onSuccess(R result) {
                stopRefresh();
                items.clear();
                items.addAll(itemsOf(result));
                swipeTarget.getAdapter().notifyDataSetChanged();
                checkEmpty(items, swipeTarget);
            }

            @Override
            public void onServerFail(BaseResult result) {
                toast(result.des);
                stopRefresh();
                swipeTarget.showError();
            }
        }));
    }

    @Override
    public void onLoadMore() {
        stopRefresh();
    }

    @Override
    public void onMainThreadEvent(MyEvent event) {
        if (event.getTag() == EventTag.HomePageRegetData) {
            onRefresh();
        }
    }
}
