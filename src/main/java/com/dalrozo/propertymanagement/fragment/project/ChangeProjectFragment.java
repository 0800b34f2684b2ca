package com.dalrozo.propertymanagement.fragment.project;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class ChangeProjectFragment extends BaseFragment {

    public static ChangeProjectFragment newInstance(EventTag tag, String yzGuid) {
        ChangeProjectFragment fragment = new ChangeProjectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
