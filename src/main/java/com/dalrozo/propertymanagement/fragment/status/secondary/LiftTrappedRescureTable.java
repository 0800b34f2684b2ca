/*
 * Shows a rescue form for one lift with trapped passengers and submits it to the server. The lift
 * item and project come in through the fragment arguments, and the lift's address, registration
 * code and device fields are filled from them. The user types the floor and picks the trapped
 * count from a bottom dialog built from trapArrays. doSubmit checks the fields, strips the unit
 * suffixes and posts the report. On status 0 the screen pops.
 */
package com.dalrozo.propertymanagement.fragment.status.secondary;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.LiftStatusApi;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetLiftListResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.PostKrDataResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.dalrozo.propertymanagement.view.PickerView;

import java.io.Serializable;

public class LiftTrappedRescureTable extends BaseFragment {
    private static final String TAG = "LiftTrappedRescureTable";

    private static final String ARGS_RESCURE_TABLE = "args_rescure_table";
    private static final String ARGS_PROJECT_INFO = "args_project_info";

    /**
     * The picker lists counts from 1 up to this value, plus one final "or more" entry.
     */
    private static final int TRAP_MAX = 15;

    /**
     * The field is static, so it is shared by all instances. It is rebuilt by initTrapSum in each
     * onViewCreated.
     */
    private static String[] trapArrays;

    private GetLiftListResult.LiftListItem liftInfo = null;
    private ProjectInfo pInfo = null;

    private TextView tvRightBar;
    private TextView tvTrapSum;
    private TextView tvSubmit;

    private TextView tvLiftAddress;
    private TextView tvRegisterCode;
    private TextView tvMachineID;
    private EditText etTrapFloor;
    private EditText etTrapDesc;

    private Dialog mDialogwindow;
    private PickerView mPickerView;

    public static LiftTrappedRescureTable newInstance(GetLiftListResult.LiftListItem obj, ProjectInfo info ) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_RESCURE_TABLE, obj);
        args.putSerializable(ARGS_PROJECT_INFO, info);

        LiftTrappedRescureTable fragment = new LiftTrappedRescureTable();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_trap_rescure_table;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleStr("救援单");
        setPopOrFinish();

        // Get Passing Value :LiftListItem
        Serializable args = getArguments().getSerializable(ARGS_RESCURE_TABLE);
        if ( args instanceof GetLiftListResult.LiftListItem ) {
            liftInfo = (GetLiftListResult.LiftListItem) args;
        }

        Serializable argsInfo = getArguments().getSerializable(ARGS_PROJECT_INFO);
        // Cast with no type check, unlike the lift argument above it.
        pInfo =(ProjectInfo) argsInfo;

        initTrapSum(TRAP_MAX);

        tvLiftAddress = findViewById(R.id.tv_lift_address);
        tvRegisterCode = findViewById(R.id.tv_lift_register_code);
        tvMachineID = findViewById(R.id.tv_lift_machine_id);

        etTrapFloor = findViewById(R.id.et_trap_floor);
        etTrapDesc = findViewById(R.id.ed_trap_desc);

        tvTrapSum = findViewById(R.id.tv_trap_sum);
        tvTrapSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog();
            }
        });

        tvSubmit = findViewById(R.id.tv_rescure_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        if ( liftInfo != null ) {
            // Joins the project name, the lift address and, when the lift has an internal number,
            // that number followed by "号梯". Example: internal number "3" appends "3号梯". With no
            // internal number, nothing is appended.
            String liftName = pInfo.getYzName()
                    + liftInfo.getAddress() + (TextUtils.isEmpty(liftInfo.getInternalNum()) ? "" : liftInfo.getInternalNum() + "号梯");
            tvLiftAddress.setText(liftName);
            tvRegisterCode.setText(liftInfo.getRegisterCode());
            tvMachineID.setText(liftInfo.getWatchDevice());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the UI thread. Status 0 closes the form with pop(). Any other status shows the
     * server's message, and a null result shows a generic error.
     */
    private void refreshUI(final PostKrDataResult postResult) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( postResult != null ) {
                    if ( postResult.status == 0 ) {
                        pop();
                    } else {
                        toast(postResult.des);
                    }
                } else {
                    toast("Server Internal Error");
                }
            }
        });
    }

    /**
     * Does nothing when no lift was passed. Otherwise it checks the lift id first, then requires
     * both floor and count, and toasts the first problem found.
     */
    private void doSubmit() {
        if ( liftInfo != null ) {
            String liftId = liftInfo.getLiftID();
            String trapFloor = etTrapFloor.getText().toString();
            String trapSum = tvTrapSum.getText().toString();
            String trapDesc = etTrapDesc.getText().toString();

            if ( TextUtils.isEmpty(liftId) ) {
                toast("电梯ID不存在");
            } else if ( TextUtils.isEmpty(trapFloor) || TextUtils.isEmpty(trapSum) ) {
                toast("填写信息不完整");
            } else {
                // The labels carry unit suffixes, so they are stripped to leave bare numbers.
                // "人以上" must be removed before "人", or "15人以上" would turn into "15以上". Examples:
                // "15人以上" gives "15", "3人" gives "3", and "5层" gives "5".
                trapFloor = trapFloor.replace("层", "");
                trapSum = trapSum.replace("人以上", "").replace("人", "");

                // Each callback closes the progress bar. A network failure is only logged and
                // leaves the form open.
                startProgressBar("");

                LiftStatusApi.postKrData(UserModel.getInstance().getUserId(), liftId, trapFloor, trapSum, "0", trapDesc )
                        .subscribe(new MyDisposableSubscriber<PostKrDataResult>(getDialogController()) {
                            @Override
                            public void onNetWorkFail(Throwable t) {
                                closePrograssBar();
                                MyLog.e(TAG, "postKrData onNetWorkFail!");
                            }

                            @Override
                            public void onServerFail(BaseResult baseResult) {
                                closePrograssBar();
                                MyLog.e(TAG, "postKrData Failed!");
                                toast(baseResult.des);
                            }

                            @Override
                            public void onSuccess(PostKrDataResult postResult) {
                                closePrograssBar();
                                refreshUI(postResult);
                            }
                        });
            }
        }
    }

    /**
     * Builds max + 1 labels. Index i holds "(i+1)人" for i from 0 to max - 1, and the last slot
     * holds "max人以上". Example with max 15: "1人" through "15人", then "15人以上", which is 16 entries.
     */
    private void initTrapSum(int max) {
        trapArrays = new String[max + 1];
        for ( int i = 0; i < max; i++) {
            trapArrays[i] = (i+1) + "人";
        }

        trapArrays[max] = max + "人以上";
    }

    /**
     * The dialog is created once and reused, but its content view, listeners and picker items are
     * set again on every open. The dialog sits at the bottom of the window and its width is set to
     * the display width.
     */
    private void popDialog() {
        if (mDialogwindow == null) {
            mDialogwindow = new Dialog(getHostActivity(),
                    R.style.ActionSheetDialogStyle);
        }

        Window window = mDialogwindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mDialogwindow.setContentView(R.layout.dialog_trap_picker);
        window.getDecorView().setPadding(28, 0, 28, 20);

        WindowManager windowManager = getHostActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialogwindow.getWindow().getAttributes();

        lp.width = display.getWidth();
        mDialogwindow.getWindow().setAttributes(lp);

        mDialogwindow.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);

        mDialogwindow.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);

        mPickerView = mDialogwindow.findViewById(R.id.pv_trap_sum);
        mDialogwindow.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);

        mPickerView.setArray(trapArrays, "");
        mDialogwindow.show();
    }

    /**
     * OK copies the picker's current text into the count field, and any click closes the dialog.
     * doSubmit later parses that text, so it must keep the "人" or "人以上" suffix format from
     * trapArrays.
     */
    View.OnClickListener dialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case (R.id.dialog_ok):
                    tvTrapSum.setText(mPickerView.getPickerText());
                    break;
                default:
                    break;
            }
            mDialogwindow.dismiss();
        }
    };
}
