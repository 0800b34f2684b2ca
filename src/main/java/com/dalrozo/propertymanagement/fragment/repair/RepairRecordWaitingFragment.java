/*
 * Lists the default estate's repairs through the shared paged list. request fetches one page of 15
 * for the user and estate, and rows takes GzList. Each row shows the lift, then the fault type and
 * time, and a tap opens RepairOverHaulDetailFragment for the row's GzGuid.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 待维修: the default estate's repairs in progress, 15 a page; a tap opens the repair.
 */
public class RepairRecordWaitingFragment extends PagedListFragment<GetRepairListResult.GzListBean, GetRepairListResult> {

    public static RepairRecordWaitingFragment newInstance() {
        RepairRecordWaitingFragment fragment = new RepairRecordWaitingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected boolean paged() {
        return true;
    }

    @Override
    protected Flowable<GetRepairListResult> request(int page) {
        // The page from the list is passed through. Besides the page and the size 15, the call
        // always sends the fixed values 1 and 0.
        return RepairApi.getRepairList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(),
                1, 0, page, 15);
    }

    @Override
    protected List<GetRepairListResult.GzListBean> rows(GetRepairListResult result) {
        return result.GzList;
    }

    @Override
    protected String line1(GetRepairListResult.GzListBean item) {
        // The estate name comes from the user's default project. The item's InternalNum is
        // appended as it is, followed by 号梯.
        return UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.Address + item.InternalNum + "号梯";
    }

    @Override
    protected String line2(GetRepairListResult.GzListBean item) {
        return item.GzType + "  " + item.GzTime;
    }

    @Override
    protected void onClick(GetRepairListResult.GzListBean item) {
        startFragmentAcitivty(RepairOverHaulDetailFragment.newInstance(item.GzGuid));
    }
}
