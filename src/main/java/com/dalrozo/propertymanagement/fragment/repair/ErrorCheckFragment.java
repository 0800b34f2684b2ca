package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;

/**
 * 电梯检修中: the repair records with their 待维修 and 已维修 tabs and 发起维修.
 */
public class ErrorCheckFragment extends RepairRecordFragment {

    public static ErrorCheckFragment newInstance() {
        ErrorCheckFragment fragment = new ErrorCheckFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
