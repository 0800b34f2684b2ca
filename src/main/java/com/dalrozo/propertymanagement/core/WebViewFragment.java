package com.dalrozo.propertymanagement.core;

import android.os.Bundle;
import com.dalrozo.propertymanagement.R;

/**
 * SKELETON: compiles only; the screen is completed by its issue.
 */
public class WebViewFragment extends BaseFragment {

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }
}
