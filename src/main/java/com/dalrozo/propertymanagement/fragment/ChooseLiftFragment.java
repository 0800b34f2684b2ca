package com.dalrozo.propertymanagement.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;

/**
 * Picks one of the default estate's lifts: closes with result 10101 and the lift as "LIFTINFO".
 */
public class ChooseLiftFragment extends LiftListFragment {

    public static ChooseLiftFragment newInstance() {
        ChooseLiftFragment fragment = new ChooseLiftFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String title() {
        return "选择电梯";
    }

    @Override
    protected void onClick(LiftListResult.LiftListBean lift) {
        getHostActivity().setResult(10101, new Intent().putExtra("LIFTINFO", lift));
        getHostActivity().finish();
    }
}
