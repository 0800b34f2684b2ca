/*
 * Lists each of the user's estates through the shared list fragment. Each row shows the estate's
 * lift count and three counters.
 */
package com.dalrozo.propertymanagement.fragment.status;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.project.GetHealthStateResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 健康状态: each of the user's estates with its lifts in repair, overdue maintenance and pending
 * trapped reports.
 */
public class HealthStateOfProjectsFragment extends PagedListFragment<GetHealthStateResult.HealthItem, GetHealthStateResult> {

    public static HealthStateOfProjectsFragment newInstance() {
        HealthStateOfProjectsFragment fragment = new HealthStateOfProjectsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "健康状态";
    }

    @Override
    protected Flowable<GetHealthStateResult> request(int page) {
        // The page number is ignored: the call takes only the user ID, so every request fetches
        // the same full list.
        return ProjectApi.GetHealthState(UserModel.getInstance().getUserId());
    }

    @Override
    protected List<GetHealthStateResult.HealthItem> rows(GetHealthStateResult result) {
        return result.YzList;
    }

    @Override
    protected String line1(GetHealthStateResult.HealthItem item) {
        // YzName "A" with LiftCount 12 gives "A（电梯12台）".
        return item.YzName + "（电梯" + item.LiftCount + "台）";
    }

    @Override
    protected String line2(GetHealthStateResult.HealthItem item) {
        // Counts 1, 0 and 2 give "检修中1，超期保养0，困人待处理2", with the counters in the order repairs,
        // overdue maintenance, trapped reports.
        return "检修中" + item.RepairCount + "，超期保养" + item.OverdueCount + "，困人待处理" + item.TrappedCount;
    }
}
