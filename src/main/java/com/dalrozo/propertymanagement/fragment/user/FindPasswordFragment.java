package com.dalrozo.propertymanagement.fragment.user;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class FindPasswordFragment extends BaseFragment {

    public static FindPasswordFragment newInstance() {
        FindPasswordFragment fragment = new FindPasswordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }

    /** The phone and new password handed to the login screen. */
    public static class ObejctInfo {
        public String username;
        public String password;
    }
}
