package com.dalrozo.propertymanagement.fragment.im;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class GroupListFragment extends BaseFragment {

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
