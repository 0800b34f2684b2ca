package com.dalrozo.propertymanagement.fragment.user;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class SignatureFragment extends BaseFragment {

    public static SignatureFragment newInstance(EventTag tag) {
        SignatureFragment fragment = new SignatureFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
