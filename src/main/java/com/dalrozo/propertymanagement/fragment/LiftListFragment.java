package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.dalrozo.propertymanagement.adapter.TwoLineAdapter;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一梯一档: the lifts of the default estate; a tap opens the lift's record.
 */
public class LiftListFragment extends RecycleFragmentWithTitle {
    protected final List<LiftListResult.LiftListBean> lifts = new ArrayList<>();

    public static LiftListFragment newInstance() {
        LiftListFragment fragment = new LiftListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    protected String getTitle() {
        return "一梯一档";
    }

    /** The estate's name and the lift's address and number, e.g. "阳光花园1栋2号梯". */
    protected static String liftName(LiftListResult.LiftListBean lift) {
        return UserModel.getInstance().getDefaultProjectInfo().getYzName() + lift.getAddress()
                + (TextUtils.isEmpty(lift.getInternalNum()) ? "" : lift.getInternalNum() + "号梯");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr(getTitle());
        setPopOrFinish();
        // The estate's lifts come in one answer, so there is no paging.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new TwoLineAdapter<LiftListResult.LiftListBean>(lifts) {
            @Override
            protected String line1(LiftListResult.LiftListBean item) {
                return liftName(item);
            }

            @Override
            protected String line2(LiftListResult.LiftListBean item) {
                return "注册代码：" + item.getRegisterCode();
            }

            @Override
            protected void onClick(LiftListResult.LiftListBean item) {
                onLiftClick(item);
            }
        });
        onRefresh();
    }

    protected void onLiftClick(LiftListResult.LiftListBean lift) {
        start(OneLiftOneRecordFragment.newInstance(lift.getLiftID(), liftName(lift)));
    }

    @Override
    public void onRefresh() {
        addToList(ProjectApi.GetLiftList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid())
                .subscribeWith(new MyDisposableSubscriber<LiftListResult>(getDialogController()) {
                    @Override
                    public void onSuccess(LiftListResult result) {
                        stopRefresh();
                        lifts.clear();
                        lifts.addAll(result.LiftList);
                        swipeTarget.getAdapter().notifyDataSetChanged();
                        checkEmpty(lifts, swipeTarget);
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
