package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class RequestForRepairFragment extends BaseFragment {

    public static RequestForRepairFragment newInstance(String liftJson, String yzName) {
        RequestForRepairFragment fragment = new RequestForRepairFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
