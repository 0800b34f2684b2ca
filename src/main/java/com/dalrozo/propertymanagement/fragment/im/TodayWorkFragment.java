/*
 * Shows today's events for the current user and the default estate in a titled list without
 * paging. The list loads once when the view is built and again on each pull to refresh. Each
 * successful load replaces the rows and then posts HomePageRegetData; a failure shows the server
 * message and the list's error state instead.
 */
package com.dalrozo.propertymanagement.fragment.im;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalrozo.propertymanagement.adapter.TwoLineAdapter;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.RecycleFragmentWithTitle;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.work.GetTodayWorkResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日工作: today's events of the default project. Loading them clears the unread flag on the
 * server, so the home page is then told to reload (and hide its star).
 */
public class TodayWorkFragment extends RecycleFragmentWithTitle {
    /**
     * This is the adapter's own backing list, so it is cleared and refilled in place and never
     * replaced by a new list.
     */
    private final List<GetTodayWorkResult.WorkItem> works = new ArrayList<>();

    public static TodayWorkFragment newInstance() {
        TodayWorkFragment fragment = new TodayWorkFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("今日工作");
        setPopOrFinish();
        // Today's events come in one answer, so there is no paging.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new TwoLineAdapter<GetTodayWorkResult.WorkItem>(works) {
            @Override
            protected String line1(GetTodayWorkResult.WorkItem item) {
                return "【" + item.Type + "】" + item.Title;
            }

            @Override
            protected String line2(GetTodayWorkResult.WorkItem item) {
                return item.Time;
            }
        });
        // The first load runs here, so the list fills once on creation; it does not reload on
        // resume.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The request uses the current user and the default estate's guid held in UserModel.
        addToList(WorkApi.GetTodayWork(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid())
                .subscribeWith(new MyDisposableSubscriber<GetTodayWorkResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetTodayWorkResult result) {
                        stopRefresh();
                        // The whole day comes in one answer, so the old rows are dropped before
                        // the new ones are added.
                        works.clear();
                        works.addAll(result.WorkList);
                        swipeTarget.getAdapter().notifyDataSetChanged();
                        checkEmpty(works, swipeTarget);
                        // Posted only after a successful load and after the rows are shown; a
                        // failed load posts nothing.
                        postEvent(new MyEvent(EventTag.HomePageRegetData));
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
        // Load-more is switched off in onViewCreated; if it ever fires, this only stops the
        // spinner.
        stopRefresh();
    }
}
