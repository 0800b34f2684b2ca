package com.dalrozo.propertymanagement.fragment.work;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class AttendanceOfProjectFragment extends BaseFragment {

    public static AttendanceOfProjectFragment newInstance(String yzGuid, String month) {
        AttendanceOfProjectFragment fragment = new AttendanceOfProjectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
