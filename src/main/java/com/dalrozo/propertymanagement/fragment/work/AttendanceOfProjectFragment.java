/*
 * Shows one estate's staff attendance for a month. The arguments carry an estate guid, which may
 * be null, and a month, and request sends both with the user id. rows records the estate guid and
 * name the server answered and puts the name in front of the title. A tap opens the lift
 * maintenance screen for that staff member with the recorded guid. Rows only exist once rows has
 * run, so yzGuid is set before any tap can happen.
 */
package com.dalrozo.propertymanagement.fragment.work;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.work.GetAttendanceOfProjectResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * One estate's maintenance staff (null: the default estate) with their days, sign-ins and
 * maintenance count in a month; a tap opens the lifts that person maintained.
 */
public class AttendanceOfProjectFragment extends PagedListFragment<GetAttendanceOfProjectResult.StaffItem, GetAttendanceOfProjectResult> {
    /**
     * Bundle keys written by newInstance and read back by title, request and onClick.
     */
    private static final String YZ = "yzGuid";
    private static final String MONTH = "month";
    /** The estate answered, so that a null argument resolves to the default one. */
    private String yzGuid;

    public static AttendanceOfProjectFragment newInstance(String yzGuid, String month) {
        Bundle args = new Bundle();
        args.putString(YZ, yzGuid);
        args.putString(MONTH, month);
        AttendanceOfProjectFragment fragment = new AttendanceOfProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String title() {
        return "人员考勤（" + getArguments().getString(MONTH) + "）";
    }

    @Override
    protected Flowable<GetAttendanceOfProjectResult> request(int page) {
        return WorkApi.GetAttendanceOfProject(UserModel.getInstance().getUserId(), getArguments().getString(YZ),
                getArguments().getString(MONTH));
    }

    @Override
    protected List<GetAttendanceOfProjectResult.StaffItem> rows(GetAttendanceOfProjectResult result) {
        // Taken from the answer rather than the argument, so a null argument still gives the next
        // screen a concrete estate guid.
        yzGuid = result.YzGuid;
        // title() always returns only "人员考勤（month）", so loading again replaces the estate name
        // instead of adding it a second time.
        setTitleStr(result.YzName + title());
        return result.StaffList;
    }

    @Override
    protected String line1(GetAttendanceOfProjectResult.StaffItem item) {
        return item.UserName + "  " + item.RoleName;
    }

    @Override
    protected String line2(GetAttendanceOfProjectResult.StaffItem item) {
        // For Records ["08:01", "17:30"] this adds a second line "签到：08:01、17:30". An empty list
        // adds nothing.
        return "出勤" + item.Days + "天，保养" + item.WbCount + "次"
                + (item.Records.isEmpty() ? "" : "\n签到：" + TextUtils.join("、", item.Records));
    }

    @Override
    protected void onClick(GetAttendanceOfProjectResult.StaffItem item) {
        // Uses the guid the server answered, not the argument, together with the tapped person's
        // id and the same month.
        start(MaintanceStateOfProjectFragment.newInstance(yzGuid, item.UserId, getArguments().getString(MONTH)));
    }
}
