/*
 * Shows the current user's estates for the current month as a list. request asks WorkApi for that
 * month's attendance, rows takes the estate list out of the answer, and line1 and line2 turn each
 * estate into its two text lines. A tap pushes the per-estate staff screen with the same month
 * string. The month is fixed when the fragment object is created, so a screen left open across a
 * month change keeps asking for the old month.
 */
package com.dalrozo.propertymanagement.fragment.work;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.work.GetAttendanceOfProjectsResult;
import com.dalrozo.propertymanagement.util.common.DateUtil;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * 用户考勤: the user's estates with their maintenance staff and this month's maintenance count; a
 * tap opens the estate's staff.
 */
public class AttendanceFragment extends PagedListFragment<GetAttendanceOfProjectsResult.ProjectItem, GetAttendanceOfProjectsResult> {
    /**
     * Formatted once at construction and shared by the title, the request and the child screen, so
     * all three use the same month.
     */
    private final String month = DateUtil.getStringYM(new Date());

    public static AttendanceFragment newInstance() {
        AttendanceFragment fragment = new AttendanceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "用户考勤（" + month + "）";
    }

    @Override
    protected Flowable<GetAttendanceOfProjectsResult> request(int page) {
        // The page argument is not passed on, so every page request fetches the same whole list.
        return WorkApi.GetAttendanceOfProjects(UserModel.getInstance().getUserId(), month);
    }

    @Override
    protected List<GetAttendanceOfProjectsResult.ProjectItem> rows(GetAttendanceOfProjectsResult result) {
        return result.YzList;
    }

    @Override
    protected String line1(GetAttendanceOfProjectsResult.ProjectItem item) {
        return item.YzName;
    }

    @Override
    protected String line2(GetAttendanceOfProjectsResult.ProjectItem item) {
        return "维保人员" + item.StaffCount + "人，本月保养" + item.WbCount + "次";
    }

    @Override
    protected void onClick(GetAttendanceOfProjectsResult.ProjectItem item) {
        // Passes this screen's month string along, so the staff screen covers the same month as
        // this list.
        start(AttendanceOfProjectFragment.newInstance(item.YzGuid, month));
    }
}
