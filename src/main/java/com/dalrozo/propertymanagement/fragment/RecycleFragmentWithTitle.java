package com.dalrozo.propertymanagement.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;

/**
 * A RecycleFragment that is a screen of its own, with the title bar and its right button.
 */
public abstract class RecycleFragmentWithTitle extends RecycleFragment {
    protected TextView tvRight;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycle_with_title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRight = findViewById(R.id.tv_right);
    }
}
