package com.dalrozo.propertymanagement.fragment.status;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class LiftTrappedDetailFragment extends BaseFragment {

    public static LiftTrappedDetailFragment newInstance(String gzGuid, boolean isDone) {
        LiftTrappedDetailFragment fragment = new LiftTrappedDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
