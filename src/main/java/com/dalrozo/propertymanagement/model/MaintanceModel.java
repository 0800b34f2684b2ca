package com.dalrozo.propertymanagement.model;

import android.text.TextUtils;

import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.result.work.GetWbItemListResult;

/**
 * Keeps the maintenance being entered for the working lift as a draft, so leaving and reopening
 * the screen restores it. Once the working lift is cleared (submitted, broken or logged out) no
 * draft is saved until the next lift is started.
 */
public final class MaintanceModel {
    private static final String WORKING_LIFT = "WorkingLift";

    /** Starts entering the maintenance of a lift; the draft of another lift is dropped. */
    public static void startWork(String liftID) {
        if (!liftID.equals(SPUtils.getString(WORKING_LIFT))) {
            clearMaintanceData();
            SPUtils.putString(WORKING_LIFT, liftID);
        }
    }

    /** Saves the draft while a lift is being worked on and every key point is loaded. */
    public static void saveData(GetWbItemListResult result) {
        if (TextUtils.isEmpty(SPUtils.getString(WORKING_LIFT)) || result.WbItemList.contains(null)) {
            return;
        }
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
