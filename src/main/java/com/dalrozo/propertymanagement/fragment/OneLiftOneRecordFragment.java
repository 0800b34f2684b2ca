package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class OneLiftOneRecordFragment extends BaseFragment {

    public static OneLiftOneRecordFragment newInstance(String liftId, String title) {
        OneLiftOneRecordFragment fragment = new OneLiftOneRecordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
