/*
 * Lists the default estate's parts purchases for approval through the shared paged list. request
 * fetches one page of 15 for the user and estate, and rows takes its items. line1 and line2 give
 * each row's two texts, and onClick opens PartDetailFragment for the purchase's PjcgID.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.repair.GetPjcgListResult;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 采购审批: the default estate's parts purchases, 15 a page; a tap opens the purchase.
 */
public class RepairBuyReplacementFragment extends PagedListFragment<GetPjcgListResult.PjcgItem, GetPjcgListResult> {
    /**
     * Indexed by the numeric Status: "0" shows 待审批, "1" 已同意 and "2" 已拒绝.
     */
    private static final String[] STATES = {"待审批", "已同意", "已拒绝"};

    public static RepairBuyReplacementFragment newInstance() {
        RepairBuyReplacementFragment fragment = new RepairBuyReplacementFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "采购审批";
    }

    @Override
    protected boolean paged() {
        return true;
    }

    @Override
    protected Flowable<GetPjcgListResult> request(int page) {
        // The page number from the list is passed straight through, with a fixed page size of 15.
        return RepairApi.GetPjcgList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(), page, 15);
    }

    @Override
    protected List<GetPjcgListResult.PjcgItem> rows(GetPjcgListResult result) {
        return result.PjcgList;
    }

    @Override
    protected String line1(GetPjcgListResult.PjcgItem item) {
        // The name comes from the default estate, not from the item. Address "3栋", InternalNum
        // "2", PartName P and PartCount 4 give "<estate>3栋2号梯  P x4".
        return UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.Address + item.InternalNum
                + "号梯  " + item.PartName + " x" + item.PartCount;
    }

    @Override
    protected String line2(GetPjcgListResult.PjcgItem item) {
        return item.CreateTime + "  " + STATES[Integer.parseInt(item.Status)];
    }

    @Override
    protected void onClick(GetPjcgListResult.PjcgItem item) {
        startFragmentAcitivty(PartDetailFragment.newInstance(item.PjcgID));
    }
}
