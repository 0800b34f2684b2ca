package com.dalrozo.propertymanagement.fragment.work.partmain;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.network.result.work.GetWbItemListResult;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class WorkMaintanceMarkFragment extends BaseFragment {

    public static WorkMaintanceMarkFragment newInstance(GetWbItemListResult result, String liftID) {
        WorkMaintanceMarkFragment fragment = new WorkMaintanceMarkFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
