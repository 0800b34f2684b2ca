package com.dalrozo.propertymanagement.fragment.work.partmain;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.network.result.work.WbItem;

/**
 * SKELETON: compiles only; completed by its issue.
 */
public class WorkMaintancePartView extends LinearLayout {
    private WbItem wbItem;

    public WorkMaintancePartView(Context context) {
        super(context);
    }

    public void setBaseActivity(BaseActivity activity) {
    }

    public CharSequence getTitle() {
        return wbItem == null ? "" : wbItem.LiftPart;
    }

    public void setWbItem(WbItem item) {
        wbItem = item;
    }

    public WbItem getWbItem() {
        return wbItem;
    }

    public void notifyData() {
    }
}
