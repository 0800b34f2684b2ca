/*
 * Lists the maintenance plans of one estate for a date and a kind, all three passed in as fragment
 * arguments. The kind and the date choose the title, and the request sends the date with the kind
 * as a string. Each row is named from the estate plus the lift's address and number. A tap starts
 * work on that lift in MaintanceModel and opens the maintenance screen with the same name the row
 * shows.
 */
package com.dalrozo.propertymanagement.fragment.maintencance;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.fragment.work.partmain.WorkMaintanceFragment;
import com.dalrozo.propertymanagement.model.MaintanceModel;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.network.result.work.GetWbPlanOfDayResult;
import com.dalrozo.propertymanagement.util.common.DateUtil;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The estate's open maintenance plans due on a day (kind 0) or overdue as of it (kind 1); a tap
 * starts the maintenance of that lift.
 */
public class BaseMaintencancePlanOfDayFragment extends PagedListFragment<GetWbPlanOfDayResult.PlanItem, GetWbPlanOfDayResult> {
    /**
     * Argument keys: the date string, the serialized ProjectInfo and the kind as an int.
     */
    private static final String DATE = "date";
    private static final String PROJECT = "project";
    private static final String KIND = "kind";

    public static BaseMaintencancePlanOfDayFragment newInstance(String date, ProjectInfo project, int kind) {
        Bundle args = new Bundle();
        args.putString(DATE, date);
        args.putSerializable(PROJECT, project);
        args.putInt(KIND, kind);
        BaseMaintencancePlanOfDayFragment fragment = new BaseMaintencancePlanOfDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ProjectInfo project() {
        // The project is read back from the arguments on every call, for the title, the request
        // and each row's name.
        return (ProjectInfo) getArguments().getSerializable(PROJECT);
    }

    @Override
    protected String title() {
        String date = getArguments().getString(DATE);
        // Kind 1 always gives "超期保养", whatever the date is.
        if (getArguments().getInt(KIND) == 1) {
            return "超期保养";
        }
        // A date equal to today's DateUtil.getStringYMD string gives "今日保养"; any other date is
        // shown followed by " 保养".
        return date.equals(DateUtil.getStringYMD(new Date())) ? "今日保养" : date + " 保养";
    }

    @Override
    protected Flowable<GetWbPlanOfDayResult> request(int page) {
        // The kind goes to the server as a string, "0" or "1"; page is ignored, since paged() is
        // not overridden.
        return WorkApi.GetWbPlanOfDay(UserModel.getInstance().getUserId(), project().getYzGuid(),
                getArguments().getString(DATE), getArguments().getInt(KIND) + "");
    }

    @Override
    protected List<GetWbPlanOfDayResult.PlanItem> rows(GetWbPlanOfDayResult result) {
        return result.PlanList;
    }

    /** The estate's name and the lift's address and number, e.g. "阳光花园1栋1单元1号梯". */
    private String name(GetWbPlanOfDayResult.PlanItem item) {
        // When InternalNum is empty the "号梯" suffix is dropped too, so Address "1栋1单元" gives
        // "阳光花园1栋1单元".
        return project().getYzName() + item.Address
                + (TextUtils.isEmpty(item.InternalNum) ? "" : item.InternalNum + "号梯");
    }

    @Override
    protected String line1(GetWbPlanOfDayResult.PlanItem item) {
        return name(item);
    }

    @Override
    protected String line2(GetWbPlanOfDayResult.PlanItem item) {
        return item.WbKindName + "  计划日期：" + item.PlanDate;
    }

    @Override
    protected void onClick(GetWbPlanOfDayResult.PlanItem item) {
        // The lift id goes both to MaintanceModel.startWork and to the new screen, together with
        // the row's name and the register code.
        MaintanceModel.startWork(item.LiftID);
        startFragmentAcitivty(WorkMaintanceFragment.newInstance(item.LiftID, name(item), item.RegisterCode));
    }
}
