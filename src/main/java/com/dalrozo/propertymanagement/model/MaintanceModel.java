package com.dalrozo.propertymanagement.model;

import android.text.TextUtils;

import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.result.work.GetWbItemListResult;

/**
 * Keeps the maintenance being entered as a draft, so leaving and reopening the screen restores it.
 */
public final class MaintanceModel {
    private static final String WORKING_LIFT = "WorkingLift";

    public static void saveData(GetWbItemListResult result) {
        SPUtils.putString(SpConstant.MaintanceData, RetrofitHolder.getGsonInstance().toJson(result));
    }

    /** The saved draft, or null when there is none. */
    public static GetWbItemListResult getWbresult() {
        String json = SPUtils.getString(SpConstant.MaintanceData);
        return TextUtils.isEmpty(json) ? null : RetrofitHolder.getGsonInstance().fromJson(json, GetWbItemListResult.class);
    }

    public static void clearMaintanceData() {
        SPUtils.putString(SpConstant.MaintanceData, "");
    }

    public static void clearWoringLift() {
        SPUtils.putString(WORKING_LIFT, "");
    }
}
