/*
 * Final confirmation step of a maintenance record. The serialized GetWbItemListResult and the lift
 * id arrive as arguments. onViewCreated builds a text summary of every key point. 提交 runs upload,
 * which gathers every point's watermarked photo paths in point order and sends them to storage. On
 * success, submit slices the returned URLs back to their points, serializes each point to JSON and
 * posts the record. A successful answer clears the saved draft and the working lift, asks the home
 * page to reload and finishes the host activity.
 */
package com.dalrozo.propertymanagement.fragment.work.partmain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.model.MaintanceModel;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbItemListResult;
import com.dalrozo.propertymanagement.network.result.work.WbItem;
import com.dalrozo.propertymanagement.util.bos.CommanBosUploadUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of a maintenance: the key points at a glance, a remark and 提交, which uploads the
 * watermarked photos and submits the record. Success clears the draft and closes the screen.
 */
public class WorkMaintanceMarkFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    private static final String RESULT = "result";
    private static final String LIFTID = "LIFTID";
    private GetWbItemListResult result;
    private String liftID;
    private EditText etRemark;

    public static WorkMaintanceMarkFragment newInstance(GetWbItemListResult result, String liftID) {
        Bundle args = new Bundle();
        args.putSerializable(RESULT, result);
        args.putString(LIFTID, liftID);
        WorkMaintanceMarkFragment fragment = new WorkMaintanceMarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_mark;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read in onViewCreated, so result and liftID stay null until the view exists. Both upload
        // and submit depend on them.
        result = (GetWbItemListResult) getArguments().getSerializable(RESULT);
        liftID = getArguments().getString(LIFTID);
        setTitleStr("保养确认");
        setPopOrFinish();
        etRemark = findViewById(R.id.et_remark);
        StringBuilder summary = new StringBuilder();
        for (WbItem item : result.WbItemList) {
            // Each point becomes one line, such as "门锁：未修复，松动（照片2张）". The trim below removes the
            // final newline.
            summary.append(item.LiftPart).append("：").append(item.IsOk ? "正常" : "未修复，" + item.Remark)
                    .append("（照片").append(item.waterMarkPics.size()).append("张）\n");
        }
        ((TextView) findViewById(R.id.tv_summary)).setText(summary.toString().trim());
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        // Paths are flattened in WbItemList order. submit relies on exactly this order to give
        // each point back its own URLs.
        ArrayList<String> paths = new ArrayList<>();
        for (WbItem item : result.WbItemList) {
            paths.addAll(item.waterMarkPics);
        }
        // The progress bar stays up until one of the callbacks closes it.
        startProgressBar("提交中...");
        new CommanBosUploadUtil(getDialogController(), (BaseActivity) getHostActivity()).sendToBosOnly(new CommanBosUploadUtil.BosCallBack() {
            @Override
            public void onGetkeyFail() {
                // A failed upload ends this attempt with nothing sent, and pressing 提交 again
                // restarts from the upload.
                closePrograssBar();
                toast("图片上传失败，请重试");
            }

            @Override
            public void onSendSuccess(List<String> urls) {
                submit(urls);
            }
        }, paths, true);
    }

    /** Sends the points with their uploaded photo URLs (in the order of the local photos). */
    private void submit(List<String> urls) {
        // Uses the network layer's shared Gson instance, so the item fields are named the same way
        // as in other requests.
        Gson gson = RetrofitHolder.getGsonInstance();
        JsonArray items = new JsonArray();
        // next is the running offset into urls. With points holding 2, 0 and 3 photos, they take
        // urls [0,2), [2,2) and [2,5). This assumes one URL per uploaded path, in the same order.
        int next = 0;
        for (WbItem item : result.WbItemList) {
            JsonObject json = gson.toJsonTree(item).getAsJsonObject();
            // Drops localPics from the JSON tree so only the uploaded URLs reach the server.
            json.remove("localPics");
            // Replaces the item's local watermarked paths with the slice of uploaded URLs that
            // belongs to it.
            json.add("waterMarkPics", gson.toJsonTree(urls.subList(next, next + item.waterMarkPics.size())));
            next += item.waterMarkPics.size();
            items.add(json);
        }
        // WbKind becomes a string by concatenation, and all points are sent as one JSON array
        // string.
        addToList(WorkApi.SubmitWbRecord(UserModel.getInstance().getUserId(), liftID, result.WbKind + "",
                etRemark.getText().toString().trim(), items.toString())
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        closePrograssBar();
                        toast("提交成功");
                        // Clearing both the draft and the working lift stops
                        // MaintanceModel.saveData from storing anything until a new lift is
                        // started.
                        MaintanceModel.clearMaintanceData();
                        MaintanceModel.clearWoringLift();
                        postEvent(new MyEvent(EventTag.HomePageRegetData));
                        getHostActivity().finish();
                    }

                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        closePrograssBar();
                        // A server rejection shows its description and clears nothing, so the
                        // draft survives for another try.
                        toast(baseResult.des);
                    }
                }));
    }
}
