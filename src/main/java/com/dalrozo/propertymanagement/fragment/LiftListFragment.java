/*
 * Supplies PagedListFragment with the default estate's lifts. request builds the call, rows takes
 * LiftList from the answer, and line1 and line2 give each row's text. A tap pushes
 * OneLiftOneRecordFragment for that lift onto the stack. ChooseLiftFragment reuses this list and
 * replaces only the title and the tap.
 */
package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 一梯一档: the lifts of the default estate; a tap opens the lift's record.
 */
public class LiftListFragment extends PagedListFragment<LiftListResult.LiftListBean, LiftListResult> {

    public static LiftListFragment newInstance() {
        LiftListFragment fragment = new LiftListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "一梯一档";
    }

    /** The estate's name and the lift's address and number, e.g. "阳光花园1栋2号梯". */
    protected static String liftName(LiftListResult.LiftListBean lift) {
        // With an empty InternalNum only the estate name and the address are joined, e.g. "阳光花园1栋"
        // with no "号梯" suffix.
        return UserModel.getInstance().getDefaultProjectInfo().getYzName() + lift.getAddress()
                + (TextUtils.isEmpty(lift.getInternalNum()) ? "" : lift.getInternalNum() + "号梯");
    }

    @Override
    protected Flowable<LiftListResult> request(int page) {
        // The page number is not sent. The call carries only the user id and the estate's YzGuid.
        return ProjectApi.GetLiftList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid());
    }

    @Override
    protected List<LiftListResult.LiftListBean> rows(LiftListResult result) {
        return result.LiftList;
    }

    @Override
    protected String line1(LiftListResult.LiftListBean item) {
        return liftName(item);
    }

    @Override
    protected String line2(LiftListResult.LiftListBean item) {
        return "注册代码：" + item.getRegisterCode();
    }

    @Override
    protected void onClick(LiftListResult.LiftListBean lift) {
        start(OneLiftOneRecordFragment.newInstance(lift.getLiftID(), liftName(lift)));
    }
}
