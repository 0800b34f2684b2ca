/*
 * A page view bound to one WbItem that writes the user's input straight back into that item. The
 * radio group sets IsOk, the remark field sets Remark, and 拍照 posts a WorkPartTakePhoto event
 * through the activity with the item's position. setWbItem rebinds the page and refreshes every
 * widget. notifyData redraws the photo row from the item's waterMarkPics list whenever that list
 * changes.
 */
package com.dalrozo.propertymanagement.fragment.work.partmain;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.network.result.work.WbItem;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

/**
 * One key point of a maintenance: its content, ok or not, a remark, the 拍照 button and its
 * watermarked photos. Edits go straight into its WbItem.
 */
public class WorkMaintancePartView extends LinearLayout {
    /**
     * Null until setWbItem is called. Each listener checks it, so input on an empty page changes
     * nothing.
     */
    private WbItem wbItem;
    /**
     * Must be set with setBaseActivity before 拍照 is pressed on a bound item, because the click
     * handler posts through it.
     */
    private BaseActivity activity;
    private final TextView tvContent;
    private final RadioGroup rgState;
    private final EditText etRemark;
    private final LinearLayout llPics;

    public WorkMaintancePartView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_work_part, this);
        tvContent = findViewById(R.id.tv_content);
        rgState = findViewById(R.id.rg_state);
        etRemark = findViewById(R.id.et_remark);
        llPics = findViewById(R.id.ll_pics);
        rgState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (wbItem != null) {
                    // Any checked id other than rb_ok marks the point as not ok.
                    wbItem.IsOk = checkedId == R.id.rb_ok;
                }
            }
        });
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (wbItem != null) {
                    wbItem.Remark = s.toString();
                }
            }
        });
        findViewById(R.id.bt_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wbItem != null) {
                    MyEvent event = new MyEvent(EventTag.WorkPartTakePhoto);
                    // The position tells the event's receiver which key point the photo belongs
                    // to.
                    event.setObject(Integer.valueOf(wbItem.position));
                    activity.postEvent(event);
                }
            }
        });
    }

    public void setBaseActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /** The key point's name, the page title. */
    public CharSequence getTitle() {
        return wbItem == null ? "" : wbItem.LiftPart;
    }

    /** A null item empties the page. */
    public void setWbItem(WbItem item) {
        // The item is assigned before the widgets change. The check and setText calls fire the
        // listeners, which then write the new item's own values back into it, not into the
        // previous item.
        wbItem = item;
        tvContent.setText(item == null ? "" : item.Content);
        // A null item or one marked ok selects rb_ok. Only a non-null item with IsOk false selects
        // rb_bad.
        rgState.check(item == null || item.IsOk ? R.id.rb_ok : R.id.rb_bad);
        etRemark.setText(item == null ? "" : item.Remark);
        notifyData();
    }

    public WbItem getWbItem() {
        return wbItem;
    }

    /** Shows the item's watermarked photos again, e.g. after one was taken. */
    public void notifyData() {
        // Clears the row first so that repeated calls do not add duplicate thumbnails.
        llPics.removeAllViews();
        if (wbItem == null) {
            return;
        }
        // Each thumbnail is a square a quarter of the screen width wide; a 1080 px wide screen
        // gives 270 px.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (String path : wbItem.waterMarkPics) {
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(new LayoutParams(size, size));
            // The paths are local files, loaded from the device rather than from a URL.
            ImageLoaderProxy.displayLocal(getContext(), path, iv);
            llPics.addView(iv);
        }
    }
}
