/*
 * Lists the days of the current month for the default estate, with the planned and finished
 * maintenance counts for each. The month is taken from the clock on each load. A tap opens the
 * day's plan list, kind 0, for the default project.
 */
package com.dalrozo.propertymanagement.fragment.maintencance;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.work.GetWbPlanOfMonthResult;
import com.dalrozo.propertymanagement.util.common.DateUtil;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * 保养计划: the days of the current month with the default estate's plan counts; a day opens its
 * open plans.
 */
public class MaintenancePlanFragment extends PagedListFragment<GetWbPlanOfMonthResult.DayItem, GetWbPlanOfMonthResult> {

    public static MaintenancePlanFragment newInstance() {
        MaintenancePlanFragment fragment = new MaintenancePlanFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "保养计划";
    }

    @Override
    protected Flowable<GetWbPlanOfMonthResult> request(int page) {
        // The month string comes from DateUtil.getStringYM at load time, so a reload after the
        // month turns asks for the new month.
        return WorkApi.GetWbPlanOfMonth(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(),
                DateUtil.getStringYM(new Date()));
    }

    @Override
    protected List<GetWbPlanOfMonthResult.DayItem> rows(GetWbPlanOfMonthResult result) {
        return result.DayList;
    }

    @Override
    protected String line1(GetWbPlanOfMonthResult.DayItem item) {
        return item.Date;
    }

    @Override
    protected String line2(GetWbPlanOfMonthResult.DayItem item) {
        // For example, PlanCount 5 and DoneCount 3 give "计划保养5台，已完成3台".
        return "计划保养" + item.PlanCount + "台，已完成" + item.DoneCount + "台";
    }

    @Override
    protected void onClick(GetWbPlanOfMonthResult.DayItem item) {
        // Kind 0 asks for the plans due on the tapped date, passing that row's Date string as the
        // date argument.
        start(BaseMaintencancePlanOfDayFragment.newInstance(item.Date, UserModel.getInstance().getDefaultProjectInfo(), 0));
    }
}
