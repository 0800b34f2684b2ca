/*
 * Takes a lift and its estate name from the arguments and shows them. On submit it sends the
 * lift's ID with the trimmed description to RepairApi.AddRepair. loadLift decodes the lift and
 * hands it to showLift, which sets liftId, the value submit later sends. On success it posts
 * HomePageRegetData and finishes the hosting activity. A server failure only shows the server's
 * message and keeps the input.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;

/**
 * 故障申报: reports a fault of one lift with a description; the report becomes a repair in progress.
 */
public class RequestForRepairFragment extends BaseFragment {
    /**
     * Set only by showLift and sent by submit; it is null until a lift has been shown.
     */
    protected String liftId;
    private TextView tvLift;
    private EditText etDes;

    /**
     * liftJson is the Gson JSON of a LiftListResult.LiftListBean; yzName its estate's name.
     */
    public static RequestForRepairFragment newInstance(String liftJson, String yzName) {
        Bundle args = new Bundle();
        args.putString("LIFT", liftJson);
        args.putString("YZNAME", yzName);
        RequestForRepairFragment fragment = new RequestForRepairFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_request_repair;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("故障申报");
        setPopOrFinish();
        tvLift = findViewById(R.id.tv_lift);
        etDes = findViewById(R.id.et_des);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Runs after the views are found, because showLift writes to tvLift.
        loadLift();
    }

    /** Reads the lift from the arguments and shows it. */
    protected void loadLift() {
        // Gson maps the LIFT string back to a LiftListBean, and the YZNAME argument is passed
        // along as the prefix.
        LiftListResult.LiftListBean lift = RetrofitHolder.getGsonInstance()
                .fromJson(getArguments().getString("LIFT"), LiftListResult.LiftListBean.class);
        showLift(getArguments().getString("YZNAME"), lift);
    }

    /**
     * A subclass that overrides loadLift must still call this method, or liftId stays unset for
     * submit. An empty InternalNum omits the lift number: yzName "E", Address "5栋" and InternalNum
     * "1" show "E5栋1号梯".
     */
    protected void showLift(String yzName, LiftListResult.LiftListBean lift) {
        liftId = lift.getLiftID();
        tvLift.setText(yzName + lift.getAddress()
                + (TextUtils.isEmpty(lift.getInternalNum()) ? "" : lift.getInternalNum() + "号梯"));
    }

    private void submit() {
        // Trimmed, so a description made only of spaces counts as empty and is refused before any
        // request is sent.
        String des = etDes.getText().toString().trim();
        if (TextUtils.isEmpty(des)) {
            toast("请输入故障描述");
            return;
        }
        startProgressBar("提交中...");
        addToList(RepairApi.AddRepair(UserModel.getInstance().getUserId(), liftId, des)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        closePrograssBar();
                        toast("申报成功");
                        postEvent(new MyEvent(EventTag.HomePageRegetData));
                        // Finishes the whole host activity rather than popping back within it.
                        getHostActivity().finish();
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        closePrograssBar();
                        toast(result.des);
                    }
                }));
    }
}
