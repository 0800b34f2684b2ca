package com.dalrozo.propertymanagement.fragment.work.partrepair;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class AddRepairDetailFragment extends BaseFragment {

    public static AddRepairDetailFragment newInstance(String liftId) {
        AddRepairDetailFragment fragment = new AddRepairDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
