package com.dalrozo.propertymanagement.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalrozo.propertymanagement.activity.GroupChatActivity;
import com.dalrozo.propertymanagement.adapter.TwoLineAdapter;
import com.dalrozo.propertymanagement.fragment.RecycleFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.project.GetYzLiftSummaryResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 (2nd tab): one chat group per estate of the user; a tap opens the group's chat.
 */
public class GroupListFragment extends RecycleFragment {
    private final List<ProjectInfo> groups = new ArrayList<>();

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user's estates come in one answer, so there is no paging.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new TwoLineAdapter<ProjectInfo>(groups) {
            @Override
            protected String line1(ProjectInfo item) {
                return item.getYzName();
            }

            @Override
            protected String line2(ProjectInfo item) {
                return "电梯数量：" + item.getLiftCount() + "台";
            }

            @Override
            protected void onClick(ProjectInfo item) {
                startActivity(new Intent(getHostActivity(), GroupChatActivity.class)
                        .putExtra("yzGuid", item.getYzGuid()).putExtra("yzName", item.getYzName()));
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        addToList(ProjectApi.GetYzLiftSummary(UserModel.getInstance().getUserId(), "")
                .subscribeWith(new MyDisposableSubscriber<GetYzLiftSummaryResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetYzLiftSummaryResult result) {
                        stopRefresh();
                        groups.clear();
                        groups.addAll(result.getYzList());
                        swipeTarget.getAdapter().notifyDataSetChanged();
                        checkEmpty(groups, swipeTarget);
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
}
