/*
 * Feeds the paged list base one unpaged request for the default estate's stop-rate report. The
 * rows hook also writes the monthly rate into the title, so the title changes on every successful
 * load, while each row shows one lift's place and its stopped hours.
 */
package com.dalrozo.propertymanagement.fragment.error;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.repair.GetStopPercentResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 电梯停运率: the default estate's stop rate this month (in the title) and each lift's stopped
 * hours.
 */
public class ErrorStopPercentFragment extends PagedListFragment<GetStopPercentResult.StopItem, GetStopPercentResult> {

    public static ErrorStopPercentFragment newInstance() {
        ErrorStopPercentFragment fragment = new ErrorStopPercentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "电梯停运率";
    }

    @Override
    protected Flowable<GetStopPercentResult> request(int page) {
        // page is ignored: paged() is not overridden, so load-more stays off and every load asks
        // for page 1.
        return RepairApi.GetStopPercent(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid());
    }

    @Override
    protected List<GetStopPercentResult.StopItem> rows(GetStopPercentResult result) {
        // title() returns a constant, so a reload rebuilds the title rather than appending: a Rate
        // of "3%" gives "电梯停运率 3%" each time.
        setTitleStr(title() + " " + result.Rate);
        return result.LiftList;
    }

    @Override
    protected String line1(GetStopPercentResult.StopItem item) {
        // The estate name comes from the default project held in UserModel, not from the answer.
        return UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.Address + item.InternalNum + "号梯";
    }

    @Override
    protected String line2(GetStopPercentResult.StopItem item) {
        return "本月停运" + item.Hours + "小时";
    }
}
