/*
 * Lists an estate's lifts with their planned and finished maintenance for a month, narrowed to one
 * staff member when a staff id is given. The three arguments go unchanged into a single request.
 * rows keeps the estate name from the answer, puts it in front of the title and returns the lift
 * list. line1 then prefixes each lift's address with that name, and line2 shows the counts and the
 * last maintenance time.
 */
package com.dalrozo.propertymanagement.fragment.work;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.work.GetMaintanceStateOfProjectResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The lifts of an estate (null: the default one) with their plans and maintenance in a month, by
 * one staff member or (null) anyone.
 */
public class MaintanceStateOfProjectFragment extends PagedListFragment<GetMaintanceStateOfProjectResult.LiftItem, GetMaintanceStateOfProjectResult> {
    private static final String YZ = "yzGuid";
    private static final String STAFF = "staffId";
    private static final String MONTH = "month";
    /**
     * Starts empty and is set in rows before the rows it returns are rendered, so line1 always
     * sees the answered estate name.
     */
    private String yzName = "";

    public static MaintanceStateOfProjectFragment newInstance(String yzGuid, String staffId, String month) {
        Bundle args = new Bundle();
        args.putString(YZ, yzGuid);
        args.putString(STAFF, staffId);
        args.putString(MONTH, month);
        MaintanceStateOfProjectFragment fragment = new MaintanceStateOfProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String title() {
        return "保养情况（" + getArguments().getString(MONTH) + "）";
    }

    @Override
    protected Flowable<GetMaintanceStateOfProjectResult> request(int page) {
        // A null estate or staff argument is sent as it is, and the server picks the default
        // estate or any staff member.
        return WorkApi.GetMaintanceStateOfProject(UserModel.getInstance().getUserId(), getArguments().getString(YZ),
                getArguments().getString(STAFF), getArguments().getString(MONTH));
    }

    @Override
    protected List<GetMaintanceStateOfProjectResult.LiftItem> rows(GetMaintanceStateOfProjectResult result) {
        yzName = result.YzName;
        setTitleStr(yzName + title());
        return result.LiftList;
    }

    private String name(GetMaintanceStateOfProjectResult.LiftItem item) {
        // yzName "A苑", Address "3栋1单元" and InternalNum "2" give "A苑3栋1单元2号梯". A null or empty
        // InternalNum drops the "号梯" part.
        return yzName + item.Address + (TextUtils.isEmpty(item.InternalNum) ? "" : item.InternalNum + "号梯");
    }

    @Override
    protected String line1(GetMaintanceStateOfProjectResult.LiftItem item) {
        return name(item);
    }

    @Override
    protected String line2(GetMaintanceStateOfProjectResult.LiftItem item) {
        // An empty or null LastWbTime is shown as "无".
        return "计划" + item.PlanCount + "次，完成" + item.DoneCount + "次，最近保养："
                + (TextUtils.isEmpty(item.LastWbTime) ? "无" : item.LastWbTime);
    }
}
