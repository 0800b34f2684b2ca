package com.dalrozo.propertymanagement.fragment.maintencance;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class BaseMaintencancePlanOfDayFragment extends BaseFragment {

    public static BaseMaintencancePlanOfDayFragment newInstance(String date, ProjectInfo project, int kind) {
        BaseMaintencancePlanOfDayFragment fragment = new BaseMaintencancePlanOfDayFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
