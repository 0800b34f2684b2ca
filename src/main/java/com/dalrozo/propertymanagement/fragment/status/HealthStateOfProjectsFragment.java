package com.dalrozo.propertymanagement.fragment.status;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class HealthStateOfProjectsFragment extends BaseFragment {

    public static HealthStateOfProjectsFragment newInstance() {
        HealthStateOfProjectsFragment fragment = new HealthStateOfProjectsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
