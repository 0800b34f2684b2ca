/*
 * Shows one lift's details above its maintenance history. onViewCreated sets the title bar, turns
 * off loading more, attaches the adapter to the history list and starts the first refresh. Each
 * refresh asks WorkApi for the lift's history, fills the header text views and replaces the list's
 * contents in place, so the adapter built once keeps showing current data.
 */
package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.adapter.AdapterMaintenanceRecordHistory;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.maintenance.GetHistoryWbRecordResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一梯一档 of one lift: its details and its maintenance records grouped by day.
 */
public class OneLiftOneRecordFragment extends RecycleFragmentWithTitle {
    private static final String LIFT_ID = "liftId";
    private static final String TITLE = "title";
    /**
     * This list object is handed to the adapter once. It is only cleared and refilled, never
     * replaced, or the adapter would keep showing the old rows.
     */
    private final List<GetHistoryWbRecordResult.WbHistoryItem> history = new ArrayList<>();

    public static OneLiftOneRecordFragment newInstance(String liftId, String title) {
        Bundle args = new Bundle();
        args.putString(LIFT_ID, liftId);
        args.putString(TITLE, title);
        OneLiftOneRecordFragment fragment = new OneLiftOneRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_one_lift_one_record;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr(getArguments().getString(TITLE));
        setPopOrFinish();
        // The whole history comes in one answer, so there is no paging.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new AdapterMaintenanceRecordHistory(getHostActivity(), history));
        // The adapter is attached before the first request, so the answer only has to update the
        // list and notify.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        addToList(WorkApi.GetHistoryWbRecord(UserModel.getInstance().getUserId(), getArguments().getString(LIFT_ID))
                .subscribeWith(new MyDisposableSubscriber<GetHistoryWbRecordResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetHistoryWbRecordResult result) {
                        // Example: YzName "阳光花园", Address "1栋" and InternalNum "2" make the
                        // address line "阳光花园1栋2号梯". An empty InternalNum still leaves "号梯" at the
                        // end.
                        stopRefresh();
                        ((TextView) findViewById(R.id.tv_register_code)).setText(result.RegisterCode);
                        ((TextView) findViewById(R.id.tv_brand)).setText(result.Brand);
                        ((TextView) findViewById(R.id.tv_address)).setText(result.YzName + result.Address
                                + result.InternalNum + "号梯");
                        history.clear();
                        history.addAll(result.WbHistoryList);
                        // The full history replaces the old rows, so refreshing twice never
                        // duplicates days.
                        swipeTarget.getAdapter().notifyDataSetChanged();
                        checkEmpty(history, swipeTarget);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                        stopRefresh();
                        // Asks the list view to show its error state, while history keeps the rows
                        // of the last success.
                        swipeTarget.showError();
                    }
                }));
    }

    @Override
    public void onLoadMore() {
        // Loading more is disabled, so this only ends any indicator left running.
        stopRefresh();
    }
}
