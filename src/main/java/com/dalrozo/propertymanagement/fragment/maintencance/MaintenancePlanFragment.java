package com.dalrozo.propertymanagement.fragment.maintencance;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class MaintenancePlanFragment extends BaseFragment {

    public static MaintenancePlanFragment newInstance() {
        MaintenancePlanFragment fragment = new MaintenancePlanFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
