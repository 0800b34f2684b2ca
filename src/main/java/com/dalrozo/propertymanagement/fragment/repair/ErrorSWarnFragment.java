/*
 * Changes only the title and the request of RepairRecordWaitingFragment, so the rows, the lines
 * and the tap handling all come from that class. The request asks for the default estate's S-level
 * alert list.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;

import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;

import io.reactivex.Flowable;

/**
 * 实时预警: the default estate's unhandled S-level alerts; a tap opens the repair.
 */
public class ErrorSWarnFragment extends RepairRecordWaitingFragment {

    public static ErrorSWarnFragment newInstance() {
        ErrorSWarnFragment fragment = new ErrorSWarnFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "实时预警";
    }

    @Override
    protected Flowable<GetRepairListResult> request(int page) {
        // Asks for the given page at 15 rows a page; whether load-more can ask for later pages
        // depends on the paged() that this class inherits.
        return RepairApi.GetSWarnList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(), page, 15);
    }
}
