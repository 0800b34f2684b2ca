package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.adapter.TwoLineAdapter;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * A list of two-line rows, loaded in one answer or by pages (page 1 on refresh, the next on load
 * more), and again whenever it shows or HomePageRegetData says the data changed; with a title it
 * is a screen of its own, else a tab.
 */
public abstract class PagedListFragment<T, A> extends RecycleFragment {
    private final List<T> data = new ArrayList<>();
    private int pageNum = 1;

    /** The screen's title, or null for a tab. */
    protected String title() {
        return null;
    }

    /** Whether the list comes by pages; else request's page is ignored. */
    protected boolean paged() {
        return false;
    }

    protected abstract Flowable<A> request(int page);

    /** The rows of an answer; the answer's other fields may be read here too. */
    protected abstract List<T> rows(A result);

    protected abstract String line1(T item);

    protected abstract String line2(T item);

    /** A tap on the row of item; rows without an action ignore it. */
    protected void onClick(T item) {
    }

    @Override
    protected int getLayoutResId() {
        return title() == null ? R.layout.fragment_recycle : R.layout.fragment_recycle_with_title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (title() != null) {
            setTitleStr(title());
            setPopOrFinish();
        }
        swipeToLoadLayout.setLoadMoreEnabled(paged());
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new TwoLineAdapter<T>(data) {
            @Override
            protected String line1(T item) {
                return PagedListFragment.this.line1(item);
            }

            @Override
            protected String line2(T item) {
                return PagedListFragment.this.line2(item);
            }

            @Override
            protected void onClick(T item) {
                PagedListFragment.this.onClick(item);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onMainThreadEvent(MyEvent event) {
        if (event.getTag() == EventTag.HomePageRegetData) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(pageNum + 1);
    }

    private void load(final int page) {
        addToList(request(page).subscribeWith(new MyDisposableSubscriber<A>(getDialogController()) {
            @Override
            public void onSuccess(A result) {
                stopRefresh();
                pageNum = page;
                if (page == 1) {
                    data.clear();
                }
                data.addAll(rows(result));
                swipeTarget.getAdapter().notifyDataSetChanged();
                checkEmpty(data, swipeTarget);
            }

            @Override
            public void onServerFail(BaseResult result) {
                toast(result.des);
                stopRefresh();
                swipeTarget.showError();
            }
        }));
    }
}
