/*
 * Shows the details of one project for the signed-in user. The fragment reads a yzGuid from its
 * arguments, requests GetWbxyInfo for it once the view exists, and writes the returned address,
 * unit name, lift count, company, begin and end dates, and type into text views. The request runs
 * once per view creation, and a server failure only shows a toast, leaving the fields as the
 * layout defines them.
 */
package com.dalrozo.propertymanagement.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.OtherAPI;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.other.GetWbxyInfoResult;

public class UserMyProjectFragment extends BaseFragment {
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvAddress;
    private TextView tvAddressDetail;
    private TextView tvUnit;
    private TextView tvLiftCount;
    private ImageView ivLeft;
    private TextView tvCompany;
    private TextView tvTime;
    private TextView tvType;
    private LinearLayout content;
    private String yzGuid;
    private static final String YZGUID = "yzGuid";

    /**
     * The guid travels in the arguments Bundle; a null or empty value makes the screen fall back
     * to the user's default project.
     */
    public static UserMyProjectFragment newInstance(String yzGuid) {
        Bundle args = new Bundle();
        args.putString(YZGUID, yzGuid);
        UserMyProjectFragment fragment = new UserMyProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_myproject;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("项目详情");
        setPopOrFinish();
        yzGuid = getArguments().getString(YZGUID);
        content = findViewById(R.id.content);
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvAddress = findViewById(R.id.tv_address);
        tvAddressDetail = findViewById(R.id.tv_address_detail);
        tvUnit = findViewById(R.id.tv_unit);
        tvLiftCount = findViewById(R.id.tv_lift_count);
        tvCompany = findViewById(R.id.tv_company);
        tvTime = findViewById(R.id.tv_time);
        tvType = findViewById(R.id.tv_type);
        // An empty yzGuid is replaced by the YzGuid of the default project stored in UserModel.
        addToList(OtherAPI.GetWbxyInfo(UserModel.getInstance().getUserId(),
                TextUtils.isEmpty(yzGuid) ? UserModel.getInstance().getDefaultProjectInfo().getYzGuid() : yzGuid)
                .subscribeWith(new MyDisposableSubscriber<GetWbxyInfoResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetWbxyInfoResult result) {
                        // The region parts are joined with province and city suffixes; for
                        // example, Province "Zhejiang", City "Hangzhou" and District "Xihu" show
                        // as "Zhejiang省Hangzhou市Xihu".
                        tvAddress.setText(result.Province + "省" + result.City + "市" + result.District);
                        tvAddressDetail.setText(result.Address);
                        tvUnit.setText(result.YzName);
                        // A unit suffix is appended, so a count of 3 shows as "3台".
                        tvLiftCount.setText(result.LiftCount + "台");
                        tvCompany.setText(result.WbName);
                        // The dates are joined with " - ", for example "BeginDate - EndDate" as
                        // received from the server.
                        tvTime.setText(result.BeginDate + " - " + result.EndDate);
                        tvType.setText(result.XyType);
                    }
                }));
    }
}
