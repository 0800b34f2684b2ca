package com.dalrozo.propertymanagement.fragment.error;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class ErrorStopPercentFragment extends BaseFragment {

    public static ErrorStopPercentFragment newInstance() {
        ErrorStopPercentFragment fragment = new ErrorStopPercentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
