/*
 * Loads one trapped-people report by the GZGUID argument and fills the address, register code,
 * floor, people count, time, description and photo row. It also decides whether the handling form
 * shows. Submitting sends the remark with FinishKr; on success the fragment posts
 * HomePageRegetData and fetches the report again, so show redraws the screen in its new state.
 * Loading and handling both go through getData and show, so show must cope with running more than
 * once.
 */
package com.dalrozo.propertymanagement.fragment.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.LiftStatusApi;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetKrDetailResult;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * One trapped-people report with its photos. While it is pending, a remark and a button mark it
 * handled ("误报" for a false alarm).
 */
public class LiftTrappedDetailFragment extends BaseFragment {
    /**
     * Argument keys: newInstance writes them, and onViewCreated and show read them back.
     */
    private static final String GZGUID = "GZGUID";
    private static final String ISDONE = "ISDONE";

    private String gzGuid;

    /**
     * With isDone true, the handling form stays hidden whatever status the server reports.
     */
    public static LiftTrappedDetailFragment newInstance(String gzGuid, boolean isDone) {
        Bundle args = new Bundle();
        args.putString(GZGUID, gzGuid);
        args.putBoolean(ISDONE, isDone);
        LiftTrappedDetailFragment fragment = new LiftTrappedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_lift_trapped_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("困人详情");
        setPopOrFinish();
        // Read before getData, whose request sends it.
        gzGuid = getArguments().getString(GZGUID);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is sent exactly as typed, untrimmed and possibly empty.
                finishKr(((EditText) findViewById(R.id.et_remark)).getText().toString());
            }
        });
        getData();
    }

    private void getData() {
        addToList(LiftStatusApi.GetKrDetail(UserModel.getInstance().getUserId(), gzGuid)
                .subscribeWith(new MyDisposableSubscriber<GetKrDetailResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetKrDetailResult result) {
                        show(result);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                    }
                }));
    }

    /**
     * Fills the views from r. The photo listeners keep r so that they can pass its PicList to the
     * pager.
     */
    private void show(final GetKrDetailResult r) {
        ((TextView) findViewById(R.id.tv_lift_address)).setText(r.YzName + r.Address
                + (TextUtils.isEmpty(r.InternalNum) ? "" : r.InternalNum + "号梯"));
        ((TextView) findViewById(R.id.tv_lift_register_code)).setText(r.RegisterCode);
        ((TextView) findViewById(R.id.tv_floor)).setText(r.Bklc + "层");
        ((TextView) findViewById(R.id.tv_count)).setText(r.Bkrs + "人");
        ((TextView) findViewById(R.id.tv_time)).setText(r.GzTime);
        ((TextView) findViewById(R.id.tv_des)).setText(r.GzRemark);
        // Pending needs both the isDone argument false and Status "0". Otherwise the state line
        // shows FinishRemark, and the remark box and button are hidden.
        boolean pending = !getArguments().getBoolean(ISDONE) && "0".equals(r.Status);
        ((TextView) findViewById(R.id.tv_state)).setText(pending ? "待处理" : r.FinishRemark);
        findViewById(R.id.et_remark).setVisibility(pending ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_submit).setVisibility(pending ? View.VISIBLE : View.GONE);
        LinearLayout photos = findViewById(R.id.ll_photos);
        // Cleared first because show runs again after handling; without this, every photo would be
        // added twice.
        photos.removeAllViews();
        for (int i = 0; i < r.PicList.size(); i++) {
            ImageView iv = (ImageView) LayoutInflater.from(getHostActivity()).inflate(R.layout.adapter_iv, photos, false);
            ImageLoaderProxy.display(getHostActivity().getApplicationContext(), r.PicList.get(i), iv);
            // Copied into a final local so each click listener opens the pager at its own photo,
            // since the loop variable itself cannot be captured.
            final int position = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPagerActivity.startMySelf(getHostActivity(), position, r.PicList, false);
                }
            });
            photos.addView(iv);
        }
    }

    private void finishKr(String remark) {
        startProgressBar("");
        addToList(LiftStatusApi.FinishKr(UserModel.getInstance().getUserId(), gzGuid, remark)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        closePrograssBar();
                        toast("处理成功");
                        postEvent(new MyEvent(EventTag.HomePageRegetData));
                        // Refetches instead of editing the views, so the state, the form and the
                        // photos all come from the server's updated report.
                        getData();
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        closePrograssBar();
                        toast(result.des);
                    }
                }));
    }
}
